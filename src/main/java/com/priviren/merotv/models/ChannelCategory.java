/*
 * Pairs a title with a list of channels. The list is stored and returned as the same reference, so
 * changes made to it elsewhere show through getChannels.
 */
package com.priviren.merotv.models;

import java.util.List;

/**
 * A named group of the channels of a package.
 */
public class ChannelCategory {

    private String title;
    private List<Channel> channels;

    public ChannelCategory(String title, List<Channel> channels) {
        this.title = title;
        this.channels = channels;
    }

    public String getTitle() {
        return title;
    }

    public List<Channel> getChannels() {
        return channels;
    }
}
