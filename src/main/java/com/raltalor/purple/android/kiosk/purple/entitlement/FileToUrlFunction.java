package com.raltalor.purple.android.kiosk.purple.entitlement;

import java.io.File;

import rx.functions.Func1;

public class FileToUrlFunction implements Func1 {
    private static final FileToUrlFunction INSTANCE = new FileToUrlFunction();

    @Override
    public Object call(final Object file) {
        return toFileUrl((File) file);
    }

    public static FileToUrlFunction getInstance() {
        return INSTANCE;
    }

    private FileToUrlFunction() {
    }

    public String toFileUrl(final File file) {
        return String.format("%s%s", "file://", file.getAbsolutePath());
    }
}
