package com.callarex.ad.exception;

/**
 * A reward video ad part that cannot be set up, for example a video cache without a directory.
 */
public class AdException extends Exception {

    public AdException(String message) {
        super(message);
    }
}
