/*
 * A playing state for an AV transport renderer. On entry it reads the current media metadata,
 * pulls out the DIDL title with a pull parser and checks it against a fixed set of titles. Setting
 * a new URI stores fresh media info and, like stop, moves the machine to FilmRendererStopped. The
 * next, pause, play, previous and seek actions each return null.
 */
package org.fourthline.cling.support.avtransport.impl.state.film;

import java.io.StringReader;
import java.net.URI;
import java.util.HashSet;
import java.util.Set;

import org.fourthline.cling.support.avtransport.impl.state.AbstractState;
import org.fourthline.cling.support.avtransport.impl.state.Playing;
import org.fourthline.cling.support.model.AVTransport;
import org.fourthline.cling.support.model.MediaInfo;
import org.fourthline.cling.support.model.SeekMode;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class FilmRendererPlaying extends Playing {

    /**
     * Fixed titles that onEntry checks the parsed title against; only the constructor fills this
     * set.
     */
    private Set<String> excludeTitles = new HashSet<>();

    public FilmRendererPlaying(AVTransport transport) {
        super(transport);
        excludeTitles.add("DLNA-Video");
        excludeTitles.add("name");
        excludeTitles.add("多屏互动投屏视频");
        excludeTitles.add("BaiduNetdisk-Vast-Video");
    }

    @Override
    public void onEntry() {
        // The inherited Playing entry behaviour runs before any metadata is inspected.
        super.onEntry();

        try {
            AVTransport transport = getTransport();
            if (transport == null) {
                return;
            }
            MediaInfo mediaInfo = transport.getMediaInfo();

            if (mediaInfo == null) {
                return;
            }
            mediaInfo.getCurrentURI();
            // The inner catch keeps a metadata or parsing failure away from the outer handler;
            // either way the exception is printed and onEntry returns normally.
            try {
                String meta = mediaInfo.getCurrentURIMetaData();
                // parseTitle yields an empty string when there is no title or the parse fails, and
                // that value matches none of the titles in the set.
                String title = parseTitle(meta);

                if (excludeTitles.contains(title)) {
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }  catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public Class<? extends AbstractState> setTransportURI(URI uri, String metaData) {
        try {
            // The URI and its metadata are wrapped in a new MediaInfo; if this throws, the error
            // is printed and the state still switches to stopped.
            getTransport().setMediaInfo(new MediaInfo(uri.toString(), metaData));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return FilmRendererStopped.class;
    }

    @Override
    public Class<? extends AbstractState> stop() {
        return FilmRendererStopped.class;
    }

    /**
     * Walks the parser events to the first start tag whose lowercased name is dc:title and returns
     * its text, so metadata containing <dc:title>Clip</dc:title> yields Clip.
     */
    private String parseTitle(String meta) {
        XmlPullParser parser = null;
        try {
            parser = XmlPullParserFactory.newInstance().newPullParser();
            // A null meta makes the StringReader constructor throw, and the catch turns that into
            // the empty-string result.
            parser.setInput(new StringReader(meta));
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for text events, but it is lowercased only on START_TAG, where a
                // name is always present.
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("dc:title".equals(nodeName.toLowerCase())) {
                            return parser.nextText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public Class<? extends AbstractState<?>> next() {
        return null;
    }

    @Override
    public Class<? extends AbstractState<?>> pause() {
        return null;
    }

    @Override
    public Class<? extends AbstractState<?>> play(String speed) {
        return null;
    }

    @Override
    public Class<? extends AbstractState<?>> previous() {
        return null;
    }

    @Override
    public Class<? extends AbstractState<?>> seek(SeekMode unit, String target) {
        return null;
    }
}
