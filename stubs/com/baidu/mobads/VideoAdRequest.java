/*
 * Stand-in for the Baidu ad SDK (not available here): the members the adapter calls, nothing more.
 */
package com.baidu.mobads;

public class VideoAdRequest {
    VideoAdView.VideoDuration duration;

    public static class Builder {
        private VideoAdRequest request = new VideoAdRequest();

        public Builder setVideoDuration(VideoAdView.VideoDuration duration) {
            request.duration = duration;
            return this;
        }

        public Builder setVideoSize(VideoAdView.VideoSize size) {
            return this;
        }

        public Builder isShowCountdown(boolean showCountdown) {
            return this;
        }

        public VideoAdRequest build() {
            return request;
        }
    }
}
