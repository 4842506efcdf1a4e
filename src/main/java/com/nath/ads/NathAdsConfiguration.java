/*
 * An immutable value holder: the four targeting fields are fixed in the constructor and only read
 * afterwards. Any of them may be null, because the constructor checks nothing.
 */
package com.nath.ads;

/**
 * The user targeting the app hands the Nath SDK: the user's id, birth, gender and keywords.
 */
public class NathAdsConfiguration {
    private final String id;
    private final String birth;
    private final String gender;
    private final String keyword;

    public NathAdsConfiguration(String id, String birth, String gender, String keyword) {
        this.id = id;
        this.birth = birth;
        this.gender = gender;
        this.keyword = keyword;
    }

    public String getId() {
        return id;
    }

    public String getBirth() {
        return birth;
    }

    public String getGender() {
        return gender;
    }

    public String getKeyword() {
        return keyword;
    }
}
