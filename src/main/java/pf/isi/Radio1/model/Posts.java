/*
 * Carries one feed item as plain text fields with no checks: every field starts null and keeps
 * whatever its setter was last given, and content can be set but has no getter here.
 */
package pf.isi.Radio1.model;

/**
 * One feed item, as MyXMLPostsHandler reads it: media is the podcast's audio URL, picture its
 * image URL.
 */
public class Posts {

    private String title;
    private String description;
    private String link;
    private String content;
    /**
     * The tests expect a podcast item's enclosure url to end up here, since a row's play button
     * starts the service with it.
     */
    private String media;
    private String picture;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
