package com.raltalor.purple.android.presenter.storytelling.toc;

import java.io.File;

import rx.functions.Func1;

/**
 * Stateless, so a single shared instance serves every load.
 */
final class FileToUriMapper implements Func1<File, String> {

    private static final FileToUriMapper INSTANCE = new FileToUriMapper();

    private FileToUriMapper() {
    }

    public static Func1<File, String> getInstance() {
        return INSTANCE;
    }

    @Override
    public String call(File file) {
        return String.format("file://%s", file.toString());
    }
}
