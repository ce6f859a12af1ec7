package com.brarotro.push.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.brarotro.push.lib.util.Prefs;
import com.brarotro.push.lib.util.Util;

import org.json.JSONObject;

import java.net.HttpURLConnection;

public class SendPostMessage
{
    /**
     * Result codes 2, 11, 12 and 13 share one space with the HTTP codes 400-500 returned for
     * mapped errors; method codes 1-3 form a separate space that overlaps 2.
     */
    public static final int ERROR_PUSH_SERVICE_NOT_AVAILABLE = 2;
    public static final int GET = 1;
    public static final int OPERATION_RETRY = 13;
    public static final int OPERATION_COMPLETED = 11;
    public static final int OPERATION_FAILED = 12;
    public static final int PUT = 3;
    public static final int POST = 2;

    public static final int ERROR_BAD_REQUEST = 400;
    public static final int ERROR_UNAUTHORIZED = 401;
    public static final int ERROR_FORBIDDEN = 403;
    public static final int ERROR_NOT_FOUND = 404;
    public static final int ERROR_METHOD_NOT_ALLOWED = 405;
    public static final int ERROR_GONE = 410;
    public static final int ERROR_INTERNAL_SERVER_ERROR = 500;

    private static final int MAX_RETRY_COUNT = 3;
    private static final int SEND_REQUEST_WAIT_SECONDS = 1;

    private BrarotroRestClient rest;
    private JSONObject modelObject;
    private int method = POST;
    private int backoff = SEND_REQUEST_WAIT_SECONDS * 1000;

    public SendPostMessage(String url, int method)
    {
        this.method = method;
        rest = new BrarotroRestClient(url);
    }

    public SendPostMessage(String url, JSONObject modelObject)
    {
        this.modelObject = modelObject;
        rest = new BrarotroRestClient(url);
    }

    public SendPostMessage(String url, JSONObject modelObject, int method)
    {
        this.modelObject = modelObject;
        this.method = method;
        rest = new BrarotroRestClient(url);
    }

    /**
     * Up to MAX_RETRY_COUNT tries. Only OPERATION_RETRY (no network or an unmapped status) is
     * retried, waiting 1 s, then 2 s. Blocks the calling thread.
     */
    public int run(Context context)
    {
        // Headers are added once, before the loop, so every try carries the same authorization.
        addHeaders(context);
        int operationResult = ERROR_PUSH_SERVICE_NOT_AVAILABLE;

        for (int i = 0; i < MAX_RETRY_COUNT; i++)
        {
            Util.LogDebug("Performing request try #" + String.valueOf(i+1) + " (of " + String.valueOf(MAX_RETRY_COUNT) + ")");

            try
            {
                operationResult = OPERATION_RETRY;

                if (Util.isNetworkConnected(context))
                {
                    operationResult = exec(modelObject);
                }

                // The last try does not sleep; it falls through to the conversion below.
                if (operationResult == OPERATION_RETRY) //classic retry on failure
                {
                    if (MAX_RETRY_COUNT > i + 1)
                    {
                        try
                        {
                            Util.LogDebug("Waiting " + (backoff / 1000) + " seconds until retry...");
                            Thread.sleep(backoff);
                        }
                        catch (InterruptedException e)
                        {
                            Util.LogError("Thread interrupted. Received message 'OPERATION_FAILED'", this);
                            operationResult = OPERATION_FAILED;
                            break;
                        }
                        // Backoff is a field, so calling run again on the same instance starts
                        // from the doubled value.
                        backoff *= 2;
                    }
                }
                else
                {
                    break; //completed, or failed in a way that is not retried
                }
            }
            catch (Exception e)
            {
                Util.LogError(e.toString(), this);
                operationResult = OPERATION_FAILED;
                break;
            }
        }

        // Retries exhausted becomes ERROR_PUSH_SERVICE_NOT_AVAILABLE for callers.
        if (operationResult == OPERATION_RETRY)
        {
            Util.LogDebug("Received message 'PUSH_SERVICE_NOT_AVAILABLE' - Brarotro Push Service is not available.", this);
            operationResult = ERROR_PUSH_SERVICE_NOT_AVAILABLE;
        }

        return operationResult;
    }

    private void addHeaders(Context context)
    {
        String appIdAppSecretBase64;

        Prefs prefs = new Prefs(context);
        String appIdAppSecret = prefs.getApplicationId() + ":"
                + prefs.getApplicationSecret();
        // NO_WRAP keeps the encoded credentials on one line as one header value.
        appIdAppSecretBase64 = Base64.encodeToString(appIdAppSecret.getBytes(), Base64.NO_WRAP);

    	rest.addHeader("Push-Authorization", "Basic " + appIdAppSecretBase64);
    }

    /**
     * Sends the request with the configured method, then maps the HTTP status to a result code.
     * Success statuses give OPERATION_COMPLETED; known errors keep their HTTP value; all others
     * give OPERATION_RETRY.
     */
    private int exec(JSONObject modelObject) throws Exception
    {

        // Any other method value sends nothing before reading the status.
        switch (method)
        {
            case GET:
                rest.execute(GET);
                break;
            case POST:
                if (modelObject != null)
                {
                    rest.addParams(modelObject);
                }
                rest.execute(POST);
                break;
            case PUT:
                if (modelObject != null)
                {
                    rest.addParams(modelObject);
                }
                rest.execute(PUT);
                break;
        }

        int responseCode = getResponseCode();

        switch (responseCode)
        {
            case HttpURLConnection.HTTP_OK:
            case HttpURLConnection.HTTP_CREATED:
            case HttpURLConnection.HTTP_ACCEPTED :
            case HttpURLConnection.HTTP_NO_CONTENT:
                Util.LogDebug("Received message 'OPERATION_COMPLETED'", this);
                responseCode = SendPostMessage.OPERATION_COMPLETED;
                break;
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                Util.LogDebug("Received message 'INTERNAL_SERVER_ERROR'", this);
                responseCode = SendPostMessage.ERROR_INTERNAL_SERVER_ERROR;
                break;
            case HttpURLConnection.HTTP_NOT_FOUND:
                Util.LogDebug("Received message 'NOT_FOUND'", this);
                responseCode = SendPostMessage.ERROR_NOT_FOUND;
                break;
            case HttpURLConnection.HTTP_BAD_REQUEST:
                Util.LogDebug("Received message 'BAD_REQUEST'", this);
                responseCode = SendPostMessage.ERROR_BAD_REQUEST;
                break;
            case HttpURLConnection.HTTP_BAD_METHOD:
                Util.LogDebug("Received message 'METHOD_NOT_ALLOWED'", this);
                responseCode = SendPostMessage.ERROR_METHOD_NOT_ALLOWED;
                break;
            case HttpURLConnection.HTTP_FORBIDDEN:
                Util.LogDebug("Received message 'FORBIDDEN'", this);
                responseCode = SendPostMessage.ERROR_FORBIDDEN;
                break;
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                Util.LogDebug("Received message 'UNAUTHORIZED'", this);
                responseCode = SendPostMessage.ERROR_UNAUTHORIZED;
                break;
            case HttpURLConnection.HTTP_GONE:
                Util.LogDebug("Received message 'GONE'", this);
                responseCode = SendPostMessage.ERROR_GONE;
                break;
            default:
                responseCode = SendPostMessage.OPERATION_RETRY;
                break;
        }

        return responseCode;
    }

	/**
	 * Runs run() on a new thread and reports the result to the listener through a handler on the
	 * calling thread, which must have a Looper.
	 */
	public void doInBackground(final Context context, final MessageSentListener messageSentListener)
    {
		final Handler networkOperationCompleteHandler = new Handler()
        {
			public void handleMessage(Message message)
            {
				switch (message.what)
                {
					// OPERATION_RETRY never reaches here because run converts it.
					case OPERATION_COMPLETED:
						if (messageSentListener != null)
                        {
							messageSentListener.onSendSuccess();
                        }
						break;
					case OPERATION_FAILED:
						if (messageSentListener != null)
                        {
							messageSentListener.onSendFailed(OPERATION_FAILED);
                        }
						break;
                    case ERROR_PUSH_SERVICE_NOT_AVAILABLE:
                        if (messageSentListener != null)
                        {
                            messageSentListener.onSendFailed(ERROR_PUSH_SERVICE_NOT_AVAILABLE);
                        }
                        break;
                    case ERROR_BAD_REQUEST:
                        if (messageSentListener != null)
                        {
                            messageSentListener.onSendFailed(ERROR_BAD_REQUEST);
                        }
                        break;
                    case ERROR_UNAUTHORIZED:
                        if (messageSentListener != null)
                        {
                            messageSentListener.onSendFailed(ERROR_UNAUTHORIZED);
                        }
                        break;
                    case ERROR_FORBIDDEN:
                        if (messageSentListener != null)
                        {
                            messageSentListener.onSendFailed(ERROR_FORBIDDEN);
                        }
                        break;
                    case ERROR_NOT_FOUND:
                        if (messageSentListener != null)
                        {
                            messageSentListener.onSendFailed(ERROR_NOT_FOUND);
                        }
                        break;
                    case ERROR_METHOD_NOT_ALLOWED:
                        if (messageSentListener != null)
                        {
                            messageSentListener.onSendFailed(ERROR_METHOD_NOT_ALLOWED);
                        }
                        break;
                    case ERROR_GONE:
                        if (messageSentListener != null)
                        {
                            messageSentListener.onSendFailed(ERROR_GONE);
                        }
                        break;
                    case ERROR_INTERNAL_SERVER_ERROR:
                        if (messageSentListener != null)
                        {
                            messageSentListener.onSendFailed(ERROR_INTERNAL_SERVER_ERROR);
                        }
                        break;
				}
			}
		};

		Thread networkThread = new Thread(new Runnable()
        {

			@Override
			public void run() {
				int operationResult = SendPostMessage.this.run(context);
				networkOperationCompleteHandler.sendEmptyMessage(operationResult);
			}

		});

		networkThread.start();
	}
	
	public int getResponseCode()
	{
		return rest.getResponseCode();
	}
	
	public String getMessage()
	{
		return rest.getMessage();
	}
	
	public String getResponse()
	{
		return rest.getResponse();
	}
	
	public void addParam(String key, String value)
	{
		rest.addParam(key, value);
	}
	
	public void addParams(JSONObject params)
	{
		rest.addParams(params);
	}

    public interface MessageSentListener
    {
        /**
         * Same values as the SendPostMessage constants, so codes passed to onSendFailed can be
         * compared against either.
         */
        public static int ERROR_PUSH_SERVICE_NOT_AVAILABLE = 2;
        public static int OPERATION_FAILED = 12;

        public static int ERROR_BAD_REQUEST = 400;
        public static int ERROR_UNAUTHORIZED = 401;
        public static int ERROR_FORBIDDEN = 403;
        public static int ERROR_NOT_FOUND = 404;
        public static int ERROR_METHOD_NOT_ALLOWED = 405;
        public static int ERROR_GONE = 410;
        public static int ERROR_INTERNAL_SERVER_ERROR = 500;

        public void onSendSuccess();

        public void onSendFailed(int errorCode);
    }
}
