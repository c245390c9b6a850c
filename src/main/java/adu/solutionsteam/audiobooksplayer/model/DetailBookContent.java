package adu.solutionsteam.audiobooksplayer.model;

/**
 * One chapter of a book: its name, the address of its audio and the address of its text.
 */
public class DetailBookContent {
    private String chapter_name, chapter_audio, chapter_text;

    public String getChapter_name() {
        return chapter_name;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public String getChapter_audio() {
        return chapter_audio;
    }

    public void setChapter_audio(String chapter_audio) {
        this.chapter_audio = chapter_audio;
    }

    public String getChapter_text() {
        return chapter_text;
    }

    public void setChapter_text(String chapter_text) {
        this.chapter_text = chapter_text;
    }
}
