package com.quarania.fingerttest.fragments.seatwentyone;

/**
 * A place of the story: its name, a short description and an optional longer text. Fields not
 * passed to a constructor stay null.
 */
public class Scene {

    public String name;

    public String desc;

    public String desc2;

    public Scene(String name) {
        this.name = name;
    }

    public Scene(String name, String desc) {
        this.name = name;
        this.desc = desc;
    }

    public Scene(String name, String desc, String desc2) {
        this.name = name;
        this.desc = desc;
        this.desc2 = desc2;
    }
}
