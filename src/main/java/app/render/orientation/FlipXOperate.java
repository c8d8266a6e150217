package app.render.orientation;

import com.lanrovo.render.engine.data.EditFrame;

final class FlipXOperate implements EditFrame.FrontOperate {

    // toggles the flip flag that matches the current rotation
    @Override
    public int orientationOperate(int src) {
        int sides = src & 0x000f;
        // On odd (quarter-turn) rotations the axes swap, so the other flag is toggled.
        int flipX = (sides % 2 == 0 ? 0x0010 : 0x0020);
        return (src ^ flipX);
    }

}
