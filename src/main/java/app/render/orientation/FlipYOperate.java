package app.render.orientation;

import com.lanrovo.render.engine.data.EditFrame;

final class FlipYOperate implements EditFrame.FrontOperate{

    // toggles the flip flag that matches the current rotation
    @Override
    public int orientationOperate(int src) {
        int sides = src & 0x000f;
        // Same axis swap as FlipXOperate, with the flags the other way round.
        int flipY = (sides % 2 == 0 ? 0x0020 : 0x0010);
        return (src ^ flipY);
    }

}
