package com.zenratia.incommingcalllock.model;

/**
 * One row of contact.db: a locked caller's name and number. The id is the row id, 0 until the
 * contact is stored.
 */
public class contacts {
    int id;
    String name, number;

    public contacts(int id, String name, String number) {
        this.id = id;
        this.name = name;
        this.number = number;
    }

    public contacts(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
