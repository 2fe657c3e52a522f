/*
 * A plain mutable holder for a number, a correctness flag and text content.
 */
package com.sun.schulte.library.bean

class NumberBean {
    constructor()

    var number:Int = 0
    var isCorrect:Boolean = false
    var content = ""
}
