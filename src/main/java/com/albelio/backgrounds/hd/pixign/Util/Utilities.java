/*
 * Static helpers that find the first device account whose name is an email address, caching it in
 * a static field, and that fetch a URL's body as a string, returning an empty string when offline
 * or when the request fails.
 */
package com.albelio.backgrounds.hd.pixign.Util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Log;
import android.util.Patterns;

import com.github.kevinsawicki.http.HttpRequest;

import java.util.regex.Pattern;

public class Utilities {

    /**
     * Set only by a successful match; while it is null or empty, each call scans the accounts
     * again.
     */
    private static String UserEmail;

    public static String getAccountEmail(Context context){
        if (UserEmail==null || UserEmail.equals("")){
            Account[] accounts;
            Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            accounts = AccountManager.get(context).getAccounts();
            for (Account account : accounts) {
                if (emailPattern.matcher(account.name).matches()) {
                    UserEmail=account.name;
                    return account.name;
                }
            }
        }else{
            return UserEmail;
        }
        // Reached only when no account name matches, which leaves the cache unset.
        return "";
    }

    public static String safeHttpGet(String url, Context context){
        Log.d("safeHttpGet", "url "+url);
        if(UrlConfig.isOnline(context)==false){
            return "";
        }
        try {
            HttpRequest request=HttpRequest.get(url);
            // badRequest means status 400. The backup host's body is returned without the
            // empty-body check below.
            if(request.badRequest() && UrlConfig.isOnline(context)==true){
                // retry once on the backup host
                if(url.contains("api.imagehost.example")){
                    url=url.replace("api.imagehost.example", "api2.imagehost.example");
                    return HttpRequest.get(url).body();
                }
                return "";
            }

            final String body = request.body();
            if (body != null && body.length() != 0){
                return body;
            }
            else{
                // An empty body yields the status code and message joined, so 204 and "No Content"
                // give "204No Content".
                return  (request.code() + request.message());
            }
        } catch (HttpRequest.HttpRequestException e) {
            // the server could not be reached
            return "";
        }
    }

    public static String getSlugFromUrl(String url){
        return url;
    }
}
