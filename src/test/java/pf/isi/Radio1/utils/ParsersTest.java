/*
 * Feeds fixed markup to three static parsers and checks what each one keeps. convertXML turns an
 * RSS string into Posts and keeps only items that have an enclosure. For the podcast kind, an
 * audio enclosure becomes the media and an image enclosure the picture. For the article kind, only
 * the image item remains, with no media, and a feed that does not parse gives null. parseOnairPage
 * reads artist then title from the FONT SIZE=5 texts after a table marker, with empty strings for
 * any it cannot find. removeCaptionText is checked with leading WordPress captions and images,
 * closed and unclosed.
 */
package pf.isi.Radio1.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Map;

import pf.isi.Radio1.model.Posts;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    /**
     * Three items: one with an audio enclosure, one with an image enclosure, and one with neither.
     * The description is HTML inside CDATA.
     */
    private static final String FEED = "<rss><channel><title>Chaîne</title>"
            + "<item><title>Audio</title><description><![CDATA[<p>Un <b>épisode</b></p>]]></description>"
            + "<link>https://podcasts.example/a</link>"
            + "<enclosure length=\"1\" type=\"audio/mpeg\" url=\"https://podcasts.example/a.mp3\"/></item>"
            + "<item><title>Image</title>"
            + "<enclosure length=\"1\" type=\"image/jpg\" url=\"https://images.example/i.jpg\"/></item>"
            + "<item><title>Rien</title></item>"
            + "</channel></rss>";

    @Test
    public void convertXmlKeepsItemsWithMediaAndAudioOnlyForPodcasts() {
        // Podcasts keep both items that have an enclosure, in feed order. The HTML in the
        // description is reduced to its text, Un épisode.
        ArrayList<Posts> podcasts = MyXMLPostsHandler.convertXML(FEED, "podcast");
        assertEquals(2, podcasts.size());
        assertEquals("Audio", podcasts.get(0).getTitle());
        assertEquals("Un épisode", podcasts.get(0).getDescription());
        assertEquals("https://podcasts.example/a", podcasts.get(0).getLink());
        assertEquals("https://podcasts.example/a.mp3", podcasts.get(0).getMedia());
        assertEquals("https://images.example/i.jpg", podcasts.get(1).getPicture());

        // Articles keep only the image item, and that item carries no media.
        ArrayList<Posts> articles = MyXMLPostsHandler.convertXML(FEED, "article");
        assertEquals(1, articles.size());
        assertEquals("Image", articles.get(0).getTitle());
        assertNull(articles.get(0).getMedia());

        // The item's title tag is never closed, so parsing fails and null comes back.
        assertNull(MyXMLPostsHandler.convertXML("<rss><channel><item><title>x</item>", "podcast"));
    }

    @Test
    public void parseOnairPageReadsArtistThenTitleAfterTheTableMarkerAndLeavesMissingOnesEmpty() {
        // Avant comes before the marker and is ignored. The first text after the marker is the
        // artist, and the second is the title.
        Map<String, String> song = Radio1WebParser.parseOnairPage("<FONT SIZE=5>Avant</FONT>"
                + "<TABLE CELLPADDING=\"2\" ALIGN=\"Center\"><TR><TD><FONT SIZE=5>Artiste</FONT></TD>"
                + "<TD><FONT SIZE=5>Titre</FONT></TD></TR></TABLE>");
        assertEquals("Artiste", song.get("artiste"));
        assertEquals("Titre", song.get("titre"));

        // With no marker, both fields are empty strings, not null.
        Map<String, String> none = Radio1WebParser.parseOnairPage("<FONT SIZE=5>Artiste</FONT>");
        assertEquals("", none.get("artiste"));
        assertEquals("", none.get("titre"));

        String marker = "<TABLE CELLPADDING=\"2\" ALIGN=\"Center\">";
        // A marker followed by no cells leaves both fields empty.
        Map<String, String> empty = Radio1WebParser.parseOnairPage("<FONT SIZE=5>Avant</FONT>" + marker + "</TABLE>");
        assertEquals("", empty.get("artiste"));
        assertEquals("", empty.get("titre"));
        // A single cell after the marker fills the artist and leaves the title empty.
        Map<String, String> artistOnly = Radio1WebParser.parseOnairPage(marker + "<TR><TD><FONT SIZE=5>Artiste</FONT></TD></TR></TABLE>");
        assertEquals("Artiste", artistOnly.get("artiste"));
        assertEquals("", artistOnly.get("titre"));
    }

    @Test
    public void removeCaptionTextDropsOnlyLeadingClosedWordpressCaptionsAndImages() {
        // A leading wp-caption div loses its opening tag and caption text, leaving the closing tag
        // and what follows. A div of another class stays whole.
        assertEquals("</div>texte", Utils.removeCaptionText("<div class=\"wp-caption\">légende</div>texte"));
        assertEquals("<div class=\"x\">a</div>texte", Utils.removeCaptionText("<div class=\"x\">a</div>texte"));
        // A leading paragraph holding a wp-image img is cut in the same way, leaving its closing p
        // tag.
        assertEquals("</p>texte", Utils.removeCaptionText("<p><img class=\"wp-image-3\"/></p>texte"));
        // Plain leading markup, and markup that comes after text, are not changed.
        assertEquals("<p>texte</p>", Utils.removeCaptionText("<p>texte</p>"));
        assertEquals("texte <p>x</p>", Utils.removeCaptionText("texte <p>x</p>"));
        // When no closing tag follows the caption or the image, nothing is removed.
        assertEquals("<div class=\"wp-caption\">coupé", Utils.removeCaptionText("<div class=\"wp-caption\">coupé"));
        assertEquals("<p><img class=\"wp-image-3\"/>", Utils.removeCaptionText("<p><img class=\"wp-image-3\"/>"));
    }
}
