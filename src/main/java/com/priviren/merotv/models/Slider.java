/*
 * Adds nothing to Offer: its constructor passes all five values straight to Offer's, so setLink
 * and the getters behave the same.
 */
package com.priviren.merotv.models;

/**
 * A dashboard banner, kept in the slider cache. It has the fields of an offer.
 */
public class Slider extends Offer {

    public Slider(int id, String imagePath, String caption, String link, boolean status) {
        super(id, imagePath, caption, link, status);
    }
}
