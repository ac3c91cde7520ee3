// Stand-in for Google Maps' CameraUpdate: a camera move that GoogleMap applies to its current
// position (no renderer animates it: animateCamera ends where moveCamera would).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Move {
        CameraPosition apply(GoogleMap map, CameraPosition current);
    }

    private final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }

    CameraPosition apply(GoogleMap map, CameraPosition current) {
        return move.apply(map, current);
    }
}
