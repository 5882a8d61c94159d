/*
 * Gson fills code from the JSON field of the same name; when the field is missing it stays 0, the
 * success value.
 */
package com.alsalix.notereminder.model;

/**
 * The "status" block of a response: 0 means success, other codes name the refusal.
 */
public class NRStatusModel {

    private int code;

    public int getCode() {
        return code;
    }
}
