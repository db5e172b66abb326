/*
 * Fetches the replies of one ask-and-answer entry for a given year and hands the parsed result to
 * EventBus subscribers. sendRequest posts the year and the entry id, and this object receives the
 * response. A successful body is parsed by AskReplyParser and posted with isSuccess set. If the
 * parser returns null, nothing is posted. A failed request posts an empty AskReplyNew with
 * isSuccess false, so subscribers can stop waiting.
 */
package com.solrora.request;

import android.content.Context;

import com.solrora.dao.AskReplyNew;
import com.solrora.dao.service.AskService;
import com.solrora.dao.service.ServiceLocator;
import com.solrora.json.AskReplyParser;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class AskReplyRequest extends BaseRequest {
    private int year;
    private long infoId;
    private AskService service;

    public AskReplyRequest(Context context, int year, long infoId) {
        super(context);
        this.year = year;
        this.infoId = infoId;
        service = ((AskService) ServiceLocator.getInstance().getService(AskService.class));
    }

    @Override
    protected void sendRequest() {
        RequestParams requestParams = buildDiseaseParams();
        requestParams.put("year", year);
        requestParams.put("infoid", infoId);
        httpClient.post(buildUrl("main_circle_askanswer_reply_url"), requestParams, this);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // Posted without reply data, so subscribers must check isSuccess before reading anything
        // else.
        AskReplyNew event = new AskReplyNew();
        event.isSuccess = false;
        EventBus.getDefault().post(event);

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        AskReplyNew parseAskReplyNew = new AskReplyParser().parseAskReplyNew(responseString);
        if (parseAskReplyNew != null) {
            parseAskReplyNew.isSuccess = true;
            EventBus.getDefault().post(parseAskReplyNew);
        }
    }

    /**
     * Cancels requests associated with this context, interrupting running ones.
     */
    public void logout() {
        if (httpClient != null) {
            httpClient.cancelRequests(context, true);
        }
    }
}
