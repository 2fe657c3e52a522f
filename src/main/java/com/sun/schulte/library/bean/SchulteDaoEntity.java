// Stands in for the greenDAO 3.3.0 generator's output for this entity (the generator runs only under Gradle).
package com.sun.schulte.library.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class SchulteDaoEntity {

    public static final String SCHULTER_TYPE_STANDARD = "standard";
    public static final String SCHULTER_TYPE_CHALLENGE = "challenge";
    public static final int SCHULTER_REFRESH_TYPE_REFRESH = 1;
    public static final int SCHULTER_COMPLETE_TYPE_COMPLETE = 1;
    public static final int SCHULTER_COMPLETE_TYPE_NO_COMPLETE = 0;

    @Id(autoincrement = true)
    private Long id;
    private String userName;
    private int userId;
    private int schulteRow;
    private String schulteType;
    private int refreshType;
    private int completeType;
    private long completeTime;
    private long timestamp;

    @Generated
    public SchulteDaoEntity(Long id, String userName, int userId, int schulteRow,
            String schulteType, int refreshType, int completeType, long completeTime,
            long timestamp) {
        this.id = id;
        this.userName = userName;
        this.userId = userId;
        this.schulteRow = schulteRow;
        this.schulteType = schulteType;
        this.refreshType = refreshType;
        this.completeType = completeType;
        this.completeTime = completeTime;
        this.timestamp = timestamp;
    }

    @Generated
    public SchulteDaoEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getSchulteRow() {
        return this.schulteRow;
    }

    public void setSchulteRow(int schulteRow) {
        this.schulteRow = schulteRow;
    }

    public String getSchulteType() {
        return this.schulteType;
    }

    public void setSchulteType(String schulteType) {
        this.schulteType = schulteType;
    }

    public int getRefreshType() {
        return this.refreshType;
    }

    public void setRefreshType(int refreshType) {
        this.refreshType = refreshType;
    }

    public int getCompleteType() {
        return this.completeType;
    }

    public void setCompleteType(int completeType) {
        this.completeType = completeType;
    }

    public long getCompleteTime() {
        return this.completeTime;
    }

    public void setCompleteTime(long completeTime) {
        this.completeTime = completeTime;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
