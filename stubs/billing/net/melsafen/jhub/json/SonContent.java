/*
 * Content answer with public fields; ServiceClient.getContent fills only articleId, paid, type,
 * title and producerTitle.
 */
package net.melsafen.jhub.json;

/** Stand-in for the payment SDK's content answer (net.melsafen.jhub.json.SonContent). */
public class SonContent extends SonSuccess {

    public Long articleId;
    public Boolean paid;
    public String type;
    public String title;
    public String producerTitle;
    public String description;
    public String shortDesc;
    public String author;
    public Boolean renewable;
    public Long price;

    public Long getArticleId() {
        return articleId;
    }

    public Boolean getPaid() {
        return paid;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getProducerTitle() {
        return producerTitle;
    }

    public String getDescription() {
        return description;
    }

    /** Purchase data handed to the caller once paid. */
    public String getShortDesc() {
        return shortDesc;
    }

    /** Signature of the purchase data handed to the caller once paid. */
    public String getAuthor() {
        return author;
    }

    public Boolean getRenewable() {
        return renewable;
    }

    /** Price in rials; null when the server gave none. */
    public Long getPrice() {
        return price;
    }
}
