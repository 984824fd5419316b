package pf.isi.Radio1.model;

/**
 * The song on air, as IsiPlayer last read it.
 */
public class SongInfos {

    private String artiste;
    private String title;

    public void setArtiste(String artiste) {
        this.artiste = artiste;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
