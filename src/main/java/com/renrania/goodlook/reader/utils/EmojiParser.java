/*
 * Turns image tags in text into inline drawable images and loads emoji lists from an asset file. A
 * single shared instance keeps the first Context passed in. convertToEmoji matches each <img
 * .../N.gif .../> tag, looks up a drawable named p plus N, and spans that image over the tag's
 * text. readMap parses assets/emoji.xml into emoMap, which getEmoMap exposes. In emoMap, each key
 * element's text maps to the list of its e entries.
 */
package com.renrania.goodlook.reader.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * <表情转换工具>
 */
public class EmojiParser {
    private HashMap<List<Integer>, String> convertMap = new HashMap<List<Integer>, String>();
    private HashMap<String, ArrayList<String>> emoMap = new HashMap<String, ArrayList<String>>();
    private Context context;

    private EmojiParser(Context context){
        this.context = context;
    }

    private static EmojiParser mParser;
    /**
     * Lazily creates the single instance. The Context of the first caller is kept for all later
     * calls, and Context arguments passed later are ignored.
     */
    public static EmojiParser getInstance(Context context){
        if(mParser == null){
            mParser = new EmojiParser(context);
        }
        return mParser;
    }

    /**
     * <查找表情,即表情转换工作>
     */
    public SpannableString convertToEmoji(String content) {
        // Group 1 captures the digits of the file name just before .gif, so <img src="x/12.gif" />
        // yields 12.
        String regex = "<img.*?/(\\d+)\\.gif.*?/>";          /*读返回的数字*/
        Pattern patten = Pattern.compile(regex);
        Resources res = context.getResources();
        Matcher matcher = patten.matcher(content);
        // The spannable keeps the original text, and each image span covers the whole matched tag,
        // from matcher.start() to matcher.end().
        SpannableString spannable = new SpannableString(content);
        try {
            while (matcher.find()) {
                // Digits 12 look up drawable p12 in the app's package. getIdentifier returns 0
                // when no such resource exists, and such tags stay as plain text.
                int resId = res.getIdentifier("p"+matcher.group(1), "drawable", "com.renrania.goodlook.reader");
                if (matcher.group(1).equals("500")){ //500号表情按原始尺寸显示
                    if (resId != 0) {
                        Drawable drawable = res.getDrawable(resId);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                                drawable.getIntrinsicHeight());
                        ImageSpan is = new ImageSpan(drawable);
                        spannable.setSpan(is, matcher.start(), matcher.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }else {
                    if (resId != 0) {
                        Drawable drawable = res.getDrawable(resId);
                        // Every emoji except 500 is drawn 28 pixels smaller in each dimension, so
                        // a 64x64 drawable gets bounds of 36x36.
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() - 28,
                                drawable.getIntrinsicHeight() - 28);
                        ImageSpan is = new ImageSpan(drawable);
                        spannable.setSpan(is, matcher.start(), matcher.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }catch (Exception e){}
        return spannable;
    }

    public HashMap<String, ArrayList<String>> getEmoMap() {
        return emoMap;
    }

    /**
     * <读取表情配置文件>
     * 
     * @param context
     */
    public void readMap(Context context) {
        // Parsing runs only while convertMap is empty. Nothing in the shown code adds to it, so
        // every call parses the asset again and overwrites emoMap entries that have the same keys.
        if (convertMap == null || convertMap.size() == 0) {
            convertMap = new HashMap<List<Integer>, String>();
            InputStream inputStream = null;
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = factory.newPullParser();
                inputStream = context.getAssets().open("emoji.xml");
                parser.setInput(inputStream, "UTF-8");
                int eventCode = parser.getEventType();
                String emoId = null;
                ArrayList<String> emoEList = null;
                while (eventCode != XmlPullParser.END_DOCUMENT) {
                    switch (eventCode) {
                        case XmlPullParser.START_DOCUMENT:

                            break;
                        case XmlPullParser.START_TAG:
                            // A key element starts a new list and takes its text as the id.
                            // nextText also moves the parser onto the key's end tag.
                            if (parser.getName().equals("key")) {
                                emoEList = new ArrayList<>();
                                emoId = parser.nextText();
                            }

                            // Each e element's text is added to the current list. An e before any
                            // key finds a null list, and the catch below ends parsing.
                            if (parser.getName().equals("e")) {
                                emoEList.add(parser.nextText());
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            // The list is stored when a dict element closes. A dict holding
                            // several keys therefore keeps only its last key and that key's
                            // entries.
                            if (parser.getName().equals("dict")) {
                                emoMap.put(emoId, emoEList);
                            }
                            break;
                    }
                    eventCode = parser.next();
                }

            } catch (Exception e) {
                // On a parse or read failure, emoMap keeps whatever entries were stored before the
                // error.
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }

    }

}
