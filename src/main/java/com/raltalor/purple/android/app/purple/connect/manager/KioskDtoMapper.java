/*
 * A stateless Rx map step, shared through getInstance, that converts a KioskDto into an issue list
 * via KioskMapper.toIssueList and returns it typed as Object.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import com.raltalor.purple.android.kiosk.purple.model.KioskMapper;
import com.raltalor.purple.android.kiosk.purple.model.network.KioskDto;

import rx.functions.Func1;

final class KioskDtoMapper implements Func1<KioskDto, Object> {

    private static final KioskDtoMapper INSTANCE = new KioskDtoMapper();

    public static Func1<KioskDto, Object> getInstance() {
        return INSTANCE;
    }

    private KioskDtoMapper() {
    }

    @Override
    public Object call(final KioskDto kioskDto) {
        return KioskMapper.toIssueList(kioskDto);
    }
}
