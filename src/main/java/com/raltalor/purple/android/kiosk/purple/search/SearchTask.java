/*
 * Sends one search request for a phrase and returns the parsed SearchResults, reporting the
 * outcome to the LoadCallback given at construction. A response outside the success range is
 * turned into an exception, so callers see it through onLoadFailed.
 */
package com.raltalor.purple.android.kiosk.purple.search;

import com.raltalor.purple.android.commons.DetachableSafeAsyncTask;
import com.raltalor.purple.android.commons.LoadCallback;
import com.raltalor.purple.android.kiosk.purple.model.network.SearchResults;
import com.raltalor.purple.android.kiosk.purple.service.SearchAPI;

import retrofit2.Call;
import retrofit2.Response;

class SearchTask extends DetachableSafeAsyncTask<SearchResults> {

    private final SearchAPI searchAPI;

    private final String searchPhrase;

    @Override
    public SearchResults call() throws Exception {
        return fetchResults();
    }

    SearchTask(SearchAPI searchAPI, String searchPhrase, LoadCallback<SearchResults> listener) {
        super(listener);
        this.searchAPI = searchAPI;
        this.searchPhrase = searchPhrase;
    }

    public SearchResults fetchResults() throws Exception {

        // execute runs the call synchronously on the calling thread.
        Call<SearchResults> call = searchAPI.search(searchPhrase);

        Response<SearchResults> response = call.execute();

        if (response.isSuccessful()) {
            return response.body();
        } else {
            // Example: a 404 response throws "Request failed: 404", which reaches the fragment
            // through onLoadFailed.
            throw new Exception("Request failed: " + response.code());
        }
    }

}
