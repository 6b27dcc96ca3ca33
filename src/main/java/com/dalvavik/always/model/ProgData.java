/*
 * Immutable row built by WebApi.getProgList from one server object; the name is what
 * isDoneProgLoad later sends to ask for the install reward.
 */
package com.dalvavik.always.model;

/**
 * A program that the user can install for coins: its name, logo address and description.
 */
public class ProgData {
    private final String name;
    private final String url;
    private final String description;

    public ProgData(String name, String url, String description) {
        this.name = name;
        this.url = url;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }
}
