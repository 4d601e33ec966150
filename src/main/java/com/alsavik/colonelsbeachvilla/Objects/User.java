/*
 * Read-only holder for one user row, which ViewUsers2 builds from the user_id, name and usertype
 * fields, each kept as the server's string.
 */
package com.alsavik.colonelsbeachvilla.Objects;

/**
 * One user as GET_USERS lists it.
 */
public class User {
    private final String userId;
    private final String name;
    private final String userType;

    public User(String userId, String name, String userType) {
        this.userId = userId;
        this.name = name;
        this.userType = userType;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getUserType() {
        return userType;
    }
}
