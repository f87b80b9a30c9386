package com.game.image;

/**
 * Image sizes the image host serves; the path segment names the size.
 */
public enum GameImageSource {
    LARGE("large");

    private final String path;

    GameImageSource(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
