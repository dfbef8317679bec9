package com.beltaren.online;

public class Constants {
    /**
     * Address of the site the app opens. It points at this machine; change it here for the real site.
     */
    public static final String defaultUrl = "http://localhost:8080/";
}
