// Stand-in for Google+ sharing (play-services-plus is not served): builds a plain ACTION_SEND intent.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {

    public static class Builder {
        private String type = "text/plain";
        private CharSequence text = "";
        private Uri contentUrl;

        public Builder(Activity activity) {
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Intent getIntent() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(type);
            // Glues the URL onto the text with no separator, unlike the real builder, which sends
            // the URL as its own extra.
            intent.putExtra(Intent.EXTRA_TEXT, text + (contentUrl == null ? "" : contentUrl.toString()));
            return intent;
        }
    }
}
