package com.tortafen.api.web;

/**
 * The web call a {@link WebAsyncTask} runs in the background.
 */
public interface WebAgentCallback<E> {

    /**
     * Runs off the UI thread; a throw marks the task's result as failed.
     */
    E getWebAgentResult() throws Exception;
}
