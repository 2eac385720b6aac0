/*
 * Plain holder for one post's title, HTML body and thumbnail address.
 */
package com.lm.blogspot;

public class Article {
    public String title;
    public String content;
    public String thumbnailUrl;
}
