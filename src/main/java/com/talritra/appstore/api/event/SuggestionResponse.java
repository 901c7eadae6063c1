/*
 * ResultEvent subclass carrying one SuggestionSubmitInfo in a public field, null until assigned.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.SuggestionSubmitInfo;

public class SuggestionResponse extends ResultEvent {
    public SuggestionSubmitInfo suggestion;
}
