/*
 * Holds one playlist entry without setters: video id, thumbnail URL, the title (kept as
 * description) and a duration string. The fragment's JSON parsing fills it and the adapter reads
 * it.
 */
package com.velvarex.naatshariffreedownload;

class VideoData {
    private String videoId;
    private String image;
    private String description;
    private String duration;

    VideoData(String videoId, String image, String description, String duration) {
        this.videoId = videoId;
        this.image = image;
        this.description = description;
        this.duration = duration;
    }

    String getVideoId() {
        return videoId;
    }

    String getImage() {
        return image;
    }

    String getDescription() {
        return description;
    }

    String getDuration() {
        return duration;
    }

}
