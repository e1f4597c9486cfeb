package com.alsavo.baseui.share;

import android.content.Context;
import android.content.Intent;

/**
 * 分享: 打开系统分享选择器
 */
public class DDShareGridMenuView {

    /**
     * Sends plain text through the system chooser: the subject is the title, and the text is
     * title, content and url on separate lines.
     */
    public static void showMenu(Context context, String title, String content, String url, String img) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, title + "\n" + content + "\n" + url);
        context.startActivity(Intent.createChooser(send, title));
    }
}
