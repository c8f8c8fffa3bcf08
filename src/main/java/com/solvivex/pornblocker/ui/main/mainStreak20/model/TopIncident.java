package com.solvivex.pornblocker.ui.main.mainStreak20.model;

/**
 * An incident name with its type and how many times it was logged.
 */
public class TopIncident {
    private final int numberOfDuplication;
    private final String name;
    private final int type;

    public TopIncident(int numberOfDuplication, String name, int type) {
        this.numberOfDuplication = numberOfDuplication;
        this.name = name;
        this.type = type;
    }

    public int getNumberOfDuplication() {
        return numberOfDuplication;
    }

    /**
     * The count with the singular or plural word, e.g. "1 incident", "3 incidents".
     */
    public String getNumberOfDuplication(String one, String many) {
        return numberOfDuplication + " " + (numberOfDuplication == 1 ? one : many);
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
