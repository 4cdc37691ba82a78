package com.solvatia.core.listener;

/**
 * A piece of work run with one value.
 */
public interface Task<T> {
    void run(T t);
}
