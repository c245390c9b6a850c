package adu.solutionsteam.audiobooksplayer.model;

/**
 * One book of a list, or one comment: FragmentComments keeps a comment's name, subject, content,
 * date and rating in id_book, title, urlImage, author and chapter.
 */
public class BookContent {
    private String id_book, title, urlImage, author, chapter, description, like;

    public String getId_book() {
        return id_book;
    }

    public void setId_book(String id_book) {
        this.id_book = id_book;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * "1" liked, "0" unliked, "null" not stored in the database yet.
     */
    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }
}
