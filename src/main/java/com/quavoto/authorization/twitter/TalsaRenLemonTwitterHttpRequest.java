package com.quavoto.authorization.twitter;

import com.welberel.twitterhttp.TalsaRenTwitterHttpRequest;

/**
 * The login center's view of Twitter's OAuth 1.0a requests. It shares TalsaRenTwitterHttpRequest's
 * request token and its secret (oauthSecretForRequestToken), which
 * TalsaRenLemonTwitterHttpAuthorizationObject needs to sign the access token request.
 */
public class TalsaRenLemonTwitterHttpRequest extends TalsaRenTwitterHttpRequest {
}
