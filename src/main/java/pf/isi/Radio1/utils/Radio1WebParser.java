/*
 * Fetches web pages as text and pulls the current artist and title out of an on-air HTML page.
 * getPage and getOnairPage each make a GET request and join the body's lines without separators.
 * They return that text, a fixed error string, or null for a connection of a type they don't
 * handle. getOnairPage uses a fixed address, decodes ISO-8859-1 and, unlike getPage, also accepts
 * plain HTTP. parseOnairPage needs no network: it scans a page string for fixed markers and
 * returns a map with the keys artiste and titre.
 */
package pf.isi.Radio1.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class Radio1WebParser {
    /**
     * Returns the UTF-8 body for HTTP 200, "Error reading data" for any other status, "Error in
     * connection" when opening or reading throws, and null when the URL does not give an HTTPS
     * connection.
     */
    public static String getPage(String urlWeb ) {
        String retValue = "";

        StringBuilder result = new StringBuilder();
       InputStream stream = null;
        int mnResponseCode = 0;

        try {
            URL oUrl = new URL(urlWeb);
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

                    // Line ends are dropped rather than kept, so the returned text is the whole
                    // body on one line.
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
                retValue = null;
            }
        } catch (Exception e) {
            retValue = "Error in connection";

        } finally {
            // Runs after both success and failure; a failing close here overwrites whatever value
            // was set above.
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

    public static String getOnairPage() {
        final String urlWeb = "https://www.station.example/Onair_json.php";
        String retValue = "";

        StringBuilder result = new StringBuilder();
        InputStream stream = null;
        int mnResponseCode = 0;

        try {
            URL oUrl = new URL(urlWeb);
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

                    // ISO-8859-1 maps each byte to one char, so decoding never fails, though UTF-8
                    // multi-byte text comes out as several chars.
                    BufferedReader rd = new BufferedReader(new InputStreamReader(stream, "ISO-8859-1"));

                    String strLine;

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
            } else
            {

                // Plain http connections get the same request and decoding as the HTTPS branch
                // instead of null.
                if (urlConn instanceof HttpURLConnection) {
                    HttpURLConnection conn = (HttpURLConnection) urlConn;
                    conn.setAllowUserInteraction(false);
                    conn.setInstanceFollowRedirects(true);
                    conn.setRequestMethod("GET");
                    conn.connect();
                    mnResponseCode = conn.getResponseCode();

                    if (mnResponseCode == HttpURLConnection.HTTP_OK) {
                        stream = conn.getInputStream();

                        BufferedReader rd = new BufferedReader(new InputStreamReader(stream, "ISO-8859-1"));

                        String strLine;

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
                }
                else {

                    // Reached only for a connection that is neither HTTPS nor HTTP.
                    retValue = null;
            }

            }
        } catch (Exception e) {
            retValue = "Error in connection";

        } finally {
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

    /**
     * Always returns both keys, with empty strings for anything not found; a null page throws. For
     * example, the table marker followed by "SIZE=5>Band</FONT> ... SIZE=5>Song</FONT>" gives
     * artiste "Band" and titre "Song".
     */
    public static Map<String, String> parseOnairPage(String radio1page) {

        Map<String, String>map = new HashMap();
        // Markers are matched exactly and case-sensitively, including quotes and attribute order,
        // so a page whose table tag differs in any way leaves both values empty.
        String startString = "<TABLE CELLPADDING=\"2\" ALIGN=\"Center\">";
        String endStringEnd = "</FONT>";
        String searchString = "SIZE=5>";

        String artiste = "" ;
        String titre = "";


        if (radio1page.indexOf(startString) != -1)
        {
                // The first "SIZE=5>...</FONT>" pair after the table marker gives the artist and
                // the second gives the title; a missing pair leaves its value empty.
                int nStart = radio1page.indexOf(searchString, radio1page.indexOf(startString));
                int nEnd = radio1page.indexOf(endStringEnd, nStart);
                // indexOf with a start of -1 searches from 0, so nEnd can be found even when
                // nStart is missing; checking nStart here keeps that from cutting a wrong
                // substring.
                if (nStart != -1 && nEnd != -1) {
                    // The text between the markers is taken as is, with no trimming or entity
                    // decoding.
                    artiste = radio1page.substring(nStart + searchString.length(), nEnd);

                    // The title search starts at the artist's closing tag, so the same SIZE=5>
                    // cannot be matched twice.
                    nStart = radio1page.indexOf(searchString, nEnd);
                    nEnd = radio1page.indexOf(endStringEnd, nStart);
                    if (nStart != -1 && nEnd != -1) {
                        titre = radio1page.substring(nStart + searchString.length(), nEnd);
                    }
                }

        }

        map.put("artiste",artiste);
        map.put("titre",titre);

        return  map;
    }



}
