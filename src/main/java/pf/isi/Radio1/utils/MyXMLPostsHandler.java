/*
 * Turns an RSS-style XML string into a list of Posts, and downloads a page as text. convertXML
 * walks the pull parser's events and starts a Posts at each item start tag. It fills that post
 * from the child tags met before the item's end tag, and keeps it only if it carries a media or
 * picture link. The post being built and the result list are static fields, so each call to
 * convertXML replaces both.
 */
package pf.isi.Radio1.utils;

import android.text.Html;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

import pf.isi.Radio1.model.Posts;

public class MyXMLPostsHandler {
    /**
     * Item under construction; it is replaced at each item start tag and filled by the branches
     * below until the item's end tag.
     */
    private static Posts post;
    private static ArrayList<Posts> postsList;

    public static ArrayList<Posts> convertXML(String xmlData, String category) {
        // A fresh list per call, so a list returned earlier is not refilled by later calls.
        postsList = new ArrayList<Posts>();
        try {
            KXmlParser parser = new KXmlParser();
            // The string is encoded to UTF-8 bytes, but this reader decodes them with the platform
            // default charset.
            parser.setInput(new InputStreamReader(new ByteArrayInputStream(xmlData.getBytes("UTF-8"))));
            // Keeps tags outside an item, such as the channel's own title and link, from being
            // written into post.
            boolean inItem = false;

            while (true) {
                if (parser.next() == XmlPullParser.END_DOCUMENT) break;
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    String nodeName = parser.getName();
                    if (nodeName.equals("item")) {
                        post = new Posts();
                        inItem = true;
                    }
                    else if (nodeName.equals("title") && inItem == true) {
                        // nextText reads the element's text; Html.fromHtml drops markup and
                        // decodes entities before trimming.
                        post.setTitle(Html.fromHtml(parser.nextText()).toString().trim());
                    }
                    else if (nodeName.equals("description") && inItem == true){
                        post.setDescription(Html.fromHtml(parser.nextText()).toString().trim());
                    }
                    else if (nodeName.equals("link") && inItem == true) {
                        post.setLink(Html.fromHtml(parser.nextText()).toString().trim());}

                    else if (nodeName.equals("content:encoded") && inItem == true) {
                        // Unlike the other fields, the encoded content is kept as raw HTML, only
                        // trimmed.
                        String content = parser.nextText().trim();
                        post.setContent(content);
                    }
                    else if (nodeName.equals("enclosure") && inItem == true) {
                        // Attributes are read by position, not name: index 1 must be the type and
                        // index 2 the URL. A tag with fewer attributes throws, and the whole call
                        // then returns null.
                        String enclosureType = Html.fromHtml(parser.getAttributeValue(1)).toString().trim();

                     // Audio is kept only for the podcast category, while only the exact type
                     // image/jpg sets a picture, whatever the category.
                     if (enclosureType.equalsIgnoreCase("audio/mpeg") && category.equalsIgnoreCase("podcast") ){
                         post.setMedia(Html.fromHtml(parser.getAttributeValue(2)).toString().trim());
                     }else if (enclosureType.equalsIgnoreCase("image/jpg")){
                            post.setPicture(Html.fromHtml(parser.getAttributeValue(2)).toString().trim());
                        }
                    }

                }
                // An item with neither a media nor a picture link is dropped, so one holding only
                // a title and description never reaches the list.
                if (parser.getEventType() == XmlPullParser.END_TAG && parser.getName().equals("item")) {
                    //vérification qu'il y a un média avant d'ajouter
                    if ((post.getMedia() != null && post.getMedia().length()>0) ||(post.getPicture() != null && post.getPicture().length()>0)){
                            postsList.add(post);}
                    inItem = false;
                }
            }

        } catch (Exception e) {
            // Any parse failure discards the items gathered so far, so callers must handle null.
            return null;
        }
        return postsList;
    }

    /**
     * Returns the body for HTTP 200, "Error reading data" for other statuses, and "Error in
     * connection" when anything throws.
     */
    public static String download(String address, String category) {
        String retValue = "";

        StringBuilder result = new StringBuilder();
        InputStream stream = null;
        int mnResponseCode = 0;

        try {
            URL oUrl = new URL(address);
            URLConnection urlConn = oUrl.openConnection();
            if (urlConn instanceof HttpsURLConnection) {
                HttpsURLConnection conn = (HttpsURLConnection) urlConn;
                conn.setAllowUserInteraction(false);
                conn.setInstanceFollowRedirects(true);
                conn.setRequestMethod("GET");
                conn.connect();
                mnResponseCode = conn.getResponseCode();

                if (mnResponseCode == HttpURLConnection.HTTP_OK) {
                    stream = conn.getInputStream();

                    BufferedReader rd = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                    String strLine;

                    // readLine drops line ends, so the lines are joined with no separator: "a\nb"
                    // becomes "ab".
                    while ((strLine = rd.readLine()) != null) {
                        result.append(strLine);
                    }

                    rd.close();
                    stream.close();
                    conn.disconnect();

                    retValue = result.toString();
                } else {
                    retValue = "Error reading data";
                }
            } else {
                // A non-HTTPS URL, such as a plain http one, yields null instead of an error text.
                retValue = null;
            }
        } catch (Exception e) {
            retValue = "Error in connection";

        } finally {
            // Closes the stream when an exception skipped the close above; a failing close here
            // replaces the return value with its message.
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                retValue = "Error: " + e.getMessage();
            }
        }


        return retValue;
    }


}
