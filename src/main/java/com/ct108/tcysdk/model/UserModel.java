/*
 * Gives the current user's authorization string.
 */
package com.ct108.tcysdk.model;

public interface UserModel {
    String getAuthorization();
}
