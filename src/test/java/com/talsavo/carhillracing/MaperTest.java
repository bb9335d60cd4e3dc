/*
 * Builds three map classes from a known track and checks the result. startRace sets up a running
 * race, Escape pauses it, and the test resource's track is copied over the local files these maps
 * load. checkGround then reads each map's vertices, ground fixture and unsafe buffer use through
 * reflection. The copied maps folder is deleted at the end.
 */
package com.talsavo.carhillracing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.utils.BufferUtils;
import com.talsavo.carhillracing.base.Map;
import com.talsavo.carhillracing.entity.map.NightMap;
import com.talsavo.carhillracing.entity.map.SoilMap;
import com.talsavo.carhillracing.entity.map.StoneMap;
import com.talsavo.carhillracing.utils.Maper;
import org.junit.Test;

import java.util.List;
import java.util.function.Consumer;

import static com.talsavo.carhillracing.GameHarness.*;
import static org.junit.Assert.*;

/**
 * The earlier maps, which nothing starts, built in a paused race on the desert from the test
 * resources' track of 130 points, flat at height 1 but for the last at 1.2, under the names they
 * read their tracks from.
 */
public class MaperTest {

    @Test
    public void earlierMapsGoOnFromTheLastPointGripTheGroundAndReleaseTheGroundTheyReplace() {
        startRace("pickup01", "desert01");
        key(Input.Keys.ESCAPE);
        run(() -> {
            // The same track goes under both names, so each map built here reads identical points.
            for (String track : new String[]{"maps/desert/desert_02.json", "maps/stone/stone_01.json"}) {
                Gdx.files.internal("rube_test/track.json").copyTo(Gdx.files.local(track));
            }
            return null;
        });
        // Built through run, so each constructor runs on the render thread.
        NightMap night = run(NightMap::new);
        checkGround(night, night::controlAndUpdateMeshes);
        SoilMap soil = run(SoilMap::new);
        checkGround(soil, soil::controlAndUpdateMeshes);
        StoneMap stone = run(StoneMap::new);
        checkGround(stone, stone::controlAndUpdateMeshes);
        run(() -> Gdx.files.local("maps").deleteDirectory());
    }

    /**
     * The first ground, 240 points from the start, needed more than the track's 130: the track
     * goes on from its last point with a copy of itself from the first point, which lies within
     * 0.3 of that height. The ground grips and bounces, and two rebuilds leave no mesh behind.
     */
    private void checkGround(Map map, Consumer<Vector2> rebuild) {
        List<Vector2> track = GameHarness.<Maper>field(map, "maper").getModel().allVertices;
        // Index 129 is the track's last point. Index 130 starts the appended copy: x goes on one
        // step to 130, and y stays at the last point's 1.2 instead of the first point's 1.
        assertEquals(new Vector2(129, 1.2f), track.get(129));
        assertEquals(130, track.get(130).x, 1e-5);
        assertEquals(1.2f, track.get(130).y, 1e-5);
        Fixture ground = GameHarness.<Body>field(map, "groundBody").getFixtureList().first();
        assertEquals(1.7f, run(ground::getFriction), 1e-6);
        assertEquals(0.3f, run(ground::getRestitution), 1e-6);
        // Both counts are taken in one run, so no frame can allocate or free between them; dispose
        // comes only after the second count.
        long[] unsafeBytes = run(() -> {
            long before = BufferUtils.getAllocatedBytesUnsafe();
            rebuild.accept(new Vector2(10, 0));
            rebuild.accept(new Vector2(20, 0));
            long after = BufferUtils.getAllocatedBytesUnsafe();
            map.dispose();
            return new long[]{before, after};
        });
        // Equal counts mean the two rebuilds freed as much unsafe buffer memory as they took.
        assertEquals(unsafeBytes[0], unsafeBytes[1]);
    }
}
