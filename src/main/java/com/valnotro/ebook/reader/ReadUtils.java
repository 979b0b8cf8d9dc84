package com.valnotro.ebook.reader;

import android.app.Activity;
import android.content.Context;

import com.valnotro.ebook.manager.ResourceManager;
import com.valnotro.ebook.utils.StreamUtils;

/**
 * Number-to-id lookup for videos linked from a book.
 */
public class ReadUtils {

    /**
     * The resource package com.valnotro.resource (ResourceManager) holds, for each video number,
     * a raw resource named after the number whose text is the product id; the id names the cached
     * file <files dir "valnotro">/<id>.mp4. Without that package or entry the number itself is
     * returned, so ReadApp finds no cached file under an unknown id and fetches the video by its
     * number.
     */
    public static String getIdByNumber(Activity activity, String num) {
        Context context = ResourceManager.getContext(activity);
        if (context == null) {
            return num;
        }
        int rawId = ResourceManager.getRawId(context, num);
        if (rawId == 0) {
            return num;
        }
        return StreamUtils.getString(context.getResources().openRawResource(rawId)).trim();
    }
}
