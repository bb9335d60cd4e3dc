/*
 * Loads a RUBE scene file into a Box2D world and builds everything needed to draw it: textured
 * sprites from scene images, textured polygons from fixtures that carry a "TextureMask" custom
 * property, and terrain meshes for bodies whose "GameInfo" custom property is "ground". The
 * constructor does all loading at once through initialize and processScene. Drawables are built
 * from the scene before bodies are tagged, ground points are gathered, sorted by x and exposed in
 * totalGroundVertices, and the scene is then cleared. render draws images, then polygons, then
 * ground with the camera taken from GameScreen, and dispose frees the drawing resources but not
 * the world.
 */
package com.pelbevex.rube;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.pelbevex.rube.loader.RubeSceneLoader;
import com.pelbevex.rube.loader.serializers.utils.RubeImage;
import com.pelbevex.rube.test.PolySpatial;
import com.pelbevex.rube.test.SimpleSpatial;
import com.talsavo.carhillracing.screen.GameScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Owns the batches, textures and ground meshes built from one scene, and keeps the world the scene
 * produced in a public field.
 */
public class RubeWorld {
    private RubeScene rubeScene;

    /**
     * Assigned in processScene from the loaded scene and kept after the scene is cleared.
     */
    public World world;
    /**
     * One entry per body tagged "ground", in body order, and drawn in that order by renderGround.
     */
    private List<GroundData> groundDataList = new ArrayList<>();
    /**
     * Scratch vectors shared by the loops below, so their values are overwritten on every vertex
     * and must not be held across calls.
     */
    private final Vector2 mTmp = new Vector2();
    private final Vector2 mTmp3 = new Vector2();
    /**
     * World-space ground points from every ground body, sorted by ascending x once loading ends.
     */
    public List<Vector2> totalGroundVertices = new ArrayList<>();
    private SpriteBatch mBatch;
    private PolygonSpriteBatch mPolyBatch;
    private Array<SimpleSpatial> mSpatials;
    private OrthographicCamera mCam;
    private String groundFileName;
    private String surfaceFileName;
    /**
     * Keyed by file name and shared by scene images and fixture masks, so a file used by both
     * loads one Texture; dispose frees every entry.
     */
    private Map<String, Texture> mTextureMap;
    /**
     * Holds one full-texture region per mask texture so fixtures sharing a file also share the
     * region.
     */
    private Map<Texture, TextureRegion> mTextureRegionMap;
    private Array<PolySpatial> mPolySpatials;
    private String rubeJsonPath;
    private RubeSceneLoader rubeSceneLoader;

    /**
     * The camera is fetched once here, so GameScreen must have created it before this constructor
     * runs.
     */
    public RubeWorld(String rubeJsonPath,String groundFileName, String surfaceFileName) {
        this.rubeJsonPath = rubeJsonPath;
        mCam = GameScreen.getCamera();
        this.groundFileName =groundFileName;
        this.surfaceFileName = surfaceFileName;
        this.mBatch = new SpriteBatch();
        this.mPolyBatch = new PolygonSpriteBatch();
        mTextureMap = new HashMap<>();
        mTextureRegionMap = new HashMap<>();
        // The maps and loader are created before initialize because loading fills the maps
        // straight away.
        rubeSceneLoader = new RubeSceneLoader();
        initialize();

    }

    private void initialize() {
        // The path is resolved as an internal file, so it is relative to the bundled assets.
        rubeScene = rubeSceneLoader.loadScene(Gdx.files.internal(rubeJsonPath));
        processScene();
    }

    private void processScene() {
        // Drawables are built first, while the scene still lists its images and bodies, because
        // the scene is cleared at the end of this method.
        createSpatialsFromRubeImages(rubeScene);
        createPolySpatialsFromRubeFixtures(rubeScene);

        world = rubeScene.getWorld();
        Array<Body> bodies = rubeScene.getBodies();

        if (bodies != null && bodies.size>0) {
            for (int i = 0; i < bodies.size; i++) {
                Body body = bodies.get(i);
                // A body with no "GameInfo" property gets null and is skipped, as is any body
                // whose value is neither "ground" nor "finish_game".
                String type = (String) rubeScene.getCustom(body, "GameInfo", null);

                if (type != null && type.equals("ground")) {
                    constructGround(body);
                }
                else if(type != null && type.equals("finish_game")){
                    setUserData(body, "finish_game");
                }
            }
        }

        // Orders points by x only; Collections.sort is stable, so points with equal x keep the
        // order they were added in, e.g. (3,1),(1,2),(3,0) becomes (1,2),(3,1),(3,0).
        Collections.sort(totalGroundVertices, new Comparator<Vector2>() {
            @Override
            public int compare(Vector2 v1, Vector2 v2) {
                if (v1.x < v2.x)
                    return -1;
                else if (v1.x > v2.x)
                    return 1;
                return 0;
            }
        });

        rubeScene.printStats();
        // Runs last, once the world, spatials and ground data have all been taken from the scene.
        rubeScene.clear();
    }

    /**
     * Leaves mSpatials null when the scene has no images, and render then skips the sprite pass.
     */
    private void createSpatialsFromRubeImages(RubeScene rube) {
        Array<RubeImage> images = rube.getImages();
        if(images!=null && images.size>0){
            mSpatials = new Array<SimpleSpatial>();
            for(int i=0; i<images.size;i++){
                RubeImage image = images.get(i);
                mTmp.set(image.width, image.height);
                String file = image.file;

                Texture texture = mTextureMap.get(file);
                if(texture==null){
                    texture = new Texture(file);
                    mTextureMap.put(file, texture);
                }
                // The scene stores the angle in radians; it is converted to degrees for the
                // spatial.
                SimpleSpatial spatial = new SimpleSpatial(texture, image.flip, image.body, image.color, mTmp, image.center, image.angleInRads*MathUtils.radiansToDegrees);
                mSpatials.add(spatial);
            }
        }
    }

    /**
     * Only fixtures with a "TextureMask" file are drawn, and only polygon and circle shapes; a
     * mask on any other shape type still loads its texture but adds nothing.
     */
    private void createPolySpatialsFromRubeFixtures(RubeScene rube) {
        Array<Body> bodies = rube.getBodies();
        EarClippingTriangulator trianglulator = new EarClippingTriangulator();

        if(bodies!=null && bodies.size>0) {
            mPolySpatials = new Array<PolySpatial>();
            Vector2 bodyPos = new Vector2();

            for(int i=0; i<bodies.size; i++) {
                Body body = bodies.get(i);
                bodyPos.set(body.getPosition());
                // Converted to degrees because Vector2.rotate takes degrees.
                float bodyAngleDeg = (body.getAngle()) * MathUtils.radiansToDegrees;

                Array<Fixture> fixtures = body.getFixtureList();
                if(fixtures==null || fixtures.size<=0){
                    continue;
                }
                for(int j=0; j<fixtures.size; j++){
                    Fixture fixture = fixtures.get(j);
                    String fileName = (String) rube.getCustom(fixture, "TextureMask", null);
                    if(fileName==null) continue;

                    Texture texture = mTextureMap.get(fileName);
                    TextureRegion textureRegion;
                    if(texture == null){
                        texture = new Texture(fileName);
                        // The linear filter is set only when a mask first loads the file; a
                        // texture already loaded for a scene image keeps its default filter.
                        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                        mTextureMap.put(fileName, texture);
                        textureRegion = new TextureRegion(texture);
                        mTextureRegionMap.put(texture, textureRegion);
                    }
                    else{
                        textureRegion = mTextureRegionMap.get(texture);
                        // A file first loaded as a scene image has a texture but no region yet.
                        if(textureRegion == null){
                            textureRegion = new TextureRegion(texture);
                            mTextureRegionMap.put(texture, textureRegion);
                        }
                    }

                    if(fixture.getType()== Shape.Type.Polygon) {
                        PolygonShape polyShape = (PolygonShape) fixture.getShape();
                        int vertexCount = polyShape.getVertexCount();
                        float[] vertices = new float[vertexCount*2];

                        // A static body's vertices are baked into world space, so the spatial gets
                        // no body; other bodies keep local-space vertices and pass the body to
                        // PolySpatial.
                        if(body.getType()== BodyDef.BodyType.StaticBody) {
                            // precompute the vertex locations in global space
                            for (int vi = 0; vi < vertexCount; ++vi) {
                                polyShape.getVertex(vi, mTmp);
                                // Rotates the local vertex by the body angle, then adds the body
                                // position: local (1,0) on a body at (2,3) turned 90 degrees
                                // becomes (0,1), then (2,4), which the 32 scale turns into
                                // (64,128).
                                mTmp.rotate(bodyAngleDeg);
                                mTmp.add(bodyPos);
                                int vi2 = vi * 2;
                                vertices[vi2] = mTmp.x * 32f; //Pixels per meter
                                vertices[vi2 + 1] = mTmp.y * 32f; //Pixels per meter
                            }
                            // computeTriangles returns a ShortArray of triangle indices into the
                            // vertex list, and toArray gives the short[] that PolygonRegion takes.
                            PolygonRegion polyRegion = new PolygonRegion(textureRegion, vertices, trianglulator.computeTriangles(vertices).toArray());

                            PolySpatial poly = new PolySpatial(polyRegion, Color.WHITE);
                            mPolySpatials.add(poly);
                        }
                        else {
                            // precompute the vertex locations in local space
                            for (int vi = 0; vi < vertexCount; ++vi) {
                                polyShape.getVertex(vi, mTmp);
                                int vi2 = vi * 2;
                                vertices[vi2] = mTmp.x * 32f;
                                vertices[vi2 + 1] = mTmp.y * 32f;
                            }
                            PolygonRegion polyRegion = new PolygonRegion(textureRegion, vertices,
                                    trianglulator.computeTriangles(vertices).toArray());
                            PolySpatial poly = new PolySpatial(polyRegion, body, Color.WHITE);
                            mPolySpatials.add(poly);
                        }
                    }
                    else if(fixture.getType()== Shape.Type.Circle) {
                        CircleShape cShape = (CircleShape) fixture.getShape();
                        float r = cShape.getRadius();
                        // The vertex count grows with the radius: r = 0.5 gives 6 vertices 60
                        // degrees apart, and r = 2 gives 24. A radius below 0.25 still gets 3.
                        int res = Math.max((int) (r *12), 3);
                        float[] vertices = new float[res * 2];
                        // turn the circle into a polygon to fake the rotation
                        if (body.getType() == BodyDef.BodyType.StaticBody) {
                            // Each ring point is the radius rotated to its angle step, moved by
                            // the circle's local center, then rotated and moved by the body like a
                            // polygon vertex; with r = 0.5, vertex 1 is 60 degrees round at (0.25,
                            // 0.433) before the center is added.
                            mTmp3.set(cShape.getPosition());
                            for (int vi = 0; vi < res; ++vi) {
                                mTmp.set(r, 0); // start with biggest x value for vertex 0
                                float deg = vi * 360f / res;
                                mTmp.rotate(deg); // rotate around (0,0) based on vertex #
                                mTmp.add(mTmp3);
                                mTmp.rotate(bodyAngleDeg);
                                mTmp.add(bodyPos);
                                int vi2 = vi * 2;
                                vertices[vi2] = mTmp.x * 32f;
                                vertices[vi2 + 1] = mTmp.y * 32f;
                            }
                            PolygonRegion polyRegion = new PolygonRegion(textureRegion, vertices, trianglulator.computeTriangles(vertices).toArray());
                            PolySpatial poly = new PolySpatial(polyRegion, Color.WHITE);
                            mPolySpatials.add(poly);

                        } else {
                            // Same ring without the body transform, leaving the points in
                            // body-local space for a moving body.
                            mTmp3.set(cShape.getPosition());
                            for (int vi = 0; vi < res; ++vi) {
                                mTmp.set(r, 0); // start with biggest x value for vertex 0
                                float deg = vi * 360f / res;
                                mTmp.rotate(deg); // rotate around (0,0) based on vertex #
                                mTmp.add(mTmp3);
                                int vi2 = vi * 2;
                                vertices[vi2] = mTmp.x * 32f;
                                vertices[vi2 + 1] = mTmp.y * 32f;
                            }
                            PolygonRegion polyRegion = new PolygonRegion(textureRegion, vertices, trianglulator.computeTriangles(vertices).toArray());
                            PolySpatial poly = new PolySpatial(polyRegion, body, Color.WHITE);
                            mPolySpatials.add(poly);
                        }
                    }
                }
            }
        }
    }

    /**
     * Resources for one ground body; each one gets its own shader, textures and ShapeRenderer, and
     * dispose frees them for every entry.
     */
    public class GroundData {
        public Texture groundTexture;
        public Texture surfaceTexture;

        public ChainShape groundShape;
        public ChainShape groundSensor;
        public ShapeRenderer shapeRenderer;
        public Mesh groundMesh;
        public Mesh surfaceMesh;
        public ShaderProgram shader;

    }

    /**
     * Tags the body's fixtures "ground", records its points in world space, and builds two strip
     * meshes, one filling the ground and one drawing the surface edge along the chain.
     */
    private void constructGround(Body b) {
        setUserData(b, "ground");

        List<Vector2> Vertices = getVertices(b);
        // Points are offset by the body position alone, on copies, so the list returned by
        // getVertices is left unchanged.
        for (Vector2 p : Vertices) {
            Vector2 pos = p.cpy();
            pos.add(b.getPosition());
            totalGroundVertices.add(pos);
        }

        final int FLOAT_PER_ELEMENT = 2 + 2; //2 for position, 2 for texture
        // Each chain point gives two mesh vertices, a lower and an upper one, so a mesh holds
        // VERTEX_COUNT * 2 vertices of four floats each.
        final int VERTEX_COUNT = Vertices.size();
        final int FLOAT_COUNT = VERTEX_COUNT * 2 * FLOAT_PER_ELEMENT;
        final int INDICES_COUNT = (VERTEX_COUNT * 2 - 1) * 6;

        Mesh groundMesh = new Mesh(Mesh.VertexDataType.VertexArray, true, VERTEX_COUNT * 2, INDICES_COUNT,
                new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position"),
                new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord0"));


        Mesh surfaceMesh = new Mesh(Mesh.VertexDataType.VertexArray, true, VERTEX_COUNT * 2, INDICES_COUNT,
                new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position"),
                new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord0"));

        float[] mVerticesGround = new float[FLOAT_COUNT];
        float[] mVerticesSurface = new float[FLOAT_COUNT];


        // Measured in the divided-by-8 units used below, so the surface band reaches 0.07 * 8 =
        // 0.56 world units below the chain and 0.02 * 8 = 0.16 above it.
        float surfaceWidth = 0.07f;

        for (int i = 0, j = 0; i < VERTEX_COUNT; i++, j += FLOAT_PER_ELEMENT * 2) {

            // Positions and texture coordinates share the same value, the world coordinate divided
            // by 8, so textures repeat every 8 world units: local point (4,2) on a body at (4,6)
            // gives u = 1 and v = 1.
            float v = Vertices.get(i).y / 8f + b.getPosition().y / 8f;
            float u = Vertices.get(i).x / 8f + b.getPosition().x / 8f;

            //GROUND

            mVerticesGround[j + FLOAT_PER_ELEMENT * 0 + 0] = u;
            // The lower ground vertex sits on y = 0 and the upper one on the chain, so the ground
            // mesh fills everything from the x axis up to the terrain line.
            mVerticesGround[j + FLOAT_PER_ELEMENT * 0 + 1] = 0;
            mVerticesGround[j + FLOAT_PER_ELEMENT * 0 + 2] = u;
            mVerticesGround[j + FLOAT_PER_ELEMENT * 0 + 3] = 0;
            mVerticesGround[j + FLOAT_PER_ELEMENT * 0 + 4] = u;
            mVerticesGround[j + FLOAT_PER_ELEMENT * 0 + 5] = v;
            mVerticesGround[j + FLOAT_PER_ELEMENT * 0 + 6] = u;
            mVerticesGround[j + FLOAT_PER_ELEMENT * 0 + 7] = v;

            //SURFACE

            mVerticesSurface[j + FLOAT_PER_ELEMENT * 0 + 0] = u;
            // The surface band's lower vertex takes texture v = 1 and its upper vertex v = 0, so
            // the surface image spans the band's height exactly once.
            mVerticesSurface[j + FLOAT_PER_ELEMENT * 0 + 1] = v - surfaceWidth;
            mVerticesSurface[j + FLOAT_PER_ELEMENT * 0 + 2] = u;
            mVerticesSurface[j + FLOAT_PER_ELEMENT * 0 + 3] = 1; //surfaceRepeat
            mVerticesSurface[j + FLOAT_PER_ELEMENT * 0 + 4] = u;
            mVerticesSurface[j + FLOAT_PER_ELEMENT * 0 + 5] = v + 0.02f;
            mVerticesSurface[j + FLOAT_PER_ELEMENT * 0 + 6] = u;
            mVerticesSurface[j + FLOAT_PER_ELEMENT * 0 + 7] = 0;
        }

        groundMesh.setVertices(mVerticesGround);
        surfaceMesh.setVertices(mVerticesSurface);
        // Scaling moves only the positions back to world units; texture coordinates keep their
        // divided values, so the u = 1 vertex in the example lands at world (8,0) and (8,8).
        groundMesh.scale(8f,8f,0);
        surfaceMesh.scale(8f,8f,0);

        short[] mIndices = new short[INDICES_COUNT];
        int k = 0;
        // Every pair of adjacent points forms a quad from two triangles, (i, i+2, i+1) and (i+1,
        // i+2, i+3), so i = 0 gives (0,2,1) and (1,2,3); indices are shorts, so the largest,
        // VERTEX_COUNT * 2 - 1, must fit in a short.
        for (short i = 0; i < (VERTEX_COUNT * 2) - 2; i += 2, k += 6) {
            //first triangle
            mIndices[k + 0] = (short) (i + 0);
            mIndices[k + 1] = (short) (i + 2);
            mIndices[k + 2] = (short) (i + 1);
            //second triangle
            mIndices[k + 3] = (short) (i + 1);
            mIndices[k + 4] = (short) (i + 2);
            mIndices[k + 5] = (short) (i + 3);
        }

        groundMesh.setIndices(mIndices);
        // Both meshes share one index array because their vertex layouts match point for point.
        surfaceMesh.setIndices(mIndices);


        GroundData gData = new GroundData();
        gData.groundMesh = groundMesh;
        gData.surfaceMesh = surfaceMesh;

        // A static flag, so from here on every ShaderProgram in the app tolerates setting uniforms
        // or attributes that a shader does not declare.
        ShaderProgram.pedantic = false;
        gData.shader = new ShaderProgram(Gdx.files.internal("files/vertexShader").readString(),
                Gdx.files.internal("files/fragmentShader").readString());

        gData.groundTexture = new Texture(Gdx.files.internal(groundFileName)); // ground texture
        // Repeat on both axes is needed because ground texture coordinates run far past 1 in both
        // x and y.
        gData.groundTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);

        gData.surfaceTexture = new Texture(Gdx.files.internal(surfaceFileName)); // surface texture
        // Clamped vertically because the surface's v stays within 0 to 1, while u keeps repeating
        // along the terrain.
        gData.surfaceTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.ClampToEdge);
        gData.surfaceTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        gData.shapeRenderer = new ShapeRenderer();

        groundDataList.add(gData);
    }

    /**
     * Returns one polyline from all chain fixtures, dropping any point closer than 0.005 (squared
     * distance 0.000025) to the previously kept point. A fixture that is not a ChainShape, such as
     * a sensor box, fails the cast and is skipped.
     */
    private List<Vector2> getVertices(Body body) {
        List<Vector2> vertices = new ArrayList<Vector2>();

        for (Fixture fix : body.getFixtureList()) {
            try {
                ChainShape cShape = (ChainShape) fix.getShape();
                Vector2 temp = new Vector2();

                for (int v = 0; v < cShape.getVertexCount(); v++) {
                    cShape.getVertex(v, temp);
                    Vector2 p = new Vector2(temp);
                    if (vertices.size() > 0) {
                        // The check also spans fixtures, so when one chain starts where the
                        // previous one ended, the shared point is kept once and the chains join
                        // into one line.
                        if (p.dst2(vertices.get(vertices.size() - 1)) < 0.000025f)
                            continue;
                    }
                    vertices.add(p);
                }

            } catch (ClassCastException e) {
                continue;
            }
        }

        return vertices;
    }

    /**
     * Overwrites any user data the fixtures already had; null entries in the list are skipped.
     */
    public void setUserData(Body body, String data) {
        for (Fixture fixture : body.getFixtureList()) {
            if (fixture != null) {
                fixture.setUserData(data);
            }
        }
    }

    private void renderGround() {
        // Alpha blending is switched on only for the ground pass and switched off again
        // afterwards.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        for (GroundData g : groundDataList) {
            mBatch.setShader(g.shader);
            g.shapeRenderer.setProjectionMatrix(mCam.combined);

            g.shader.begin();
            g.shader.setUniformMatrix("u_projTrans", mCam.combined);
            // Both textures use unit 0, so the surface texture is bound only after the ground mesh
            // has been drawn.
            g.groundTexture.bind(0);
            g.shader.setUniformi("u_texture", 0);

            g.groundMesh.render(g.shader, GL20.GL_TRIANGLES);
            g.surfaceTexture.bind(0);
            g.shader.setUniformi("u_texture", 0);
            g.shader.setUniformMatrix("u_projTrans", mCam.combined);
            // Drawn after the ground mesh, so the surface band overlays the terrain edge.
            g.surfaceMesh.render(g.shader, GL20.GL_TRIANGLES);

            g.shader.end();
        }

        Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);
    }

    /**
     * Draws sprites, then textured polygons, then the ground, so the ground is drawn over both;
     * the camera matrix is read on every call, so camera movement is followed.
     */
    public void render() {
        if (mSpatials != null && mSpatials.size > 0) {
            // render images, sprites, etc.
            mBatch.setProjectionMatrix(mCam.combined);
            mBatch.begin();
            for (int i = 0; i < mSpatials.size; ++i) {
                mSpatials.get(i).render(mBatch, 0);
            }
            mBatch.end();
        }

        // mPolySpatials stays null when the scene has no bodies, so this pass is skipped.
        if (mPolySpatials != null && mPolySpatials.size > 0) {
            mPolyBatch.setProjectionMatrix(mCam.combined);
            mPolyBatch.begin();
            for (int i = 0; i < mPolySpatials.size; ++i) {
                mPolySpatials.get(i).render(mPolyBatch, 0);
            }
            mPolyBatch.end();
        }

        mBatch.begin();
        renderGround();
        mBatch.end();
    }

    /**
     * Releases what the scene loaded for drawing. The physics world stays; its owner disposes it.
     */
    public void dispose() {
        mBatch.dispose();
        mPolyBatch.dispose();
        // Frees every image and mask texture; the cached regions point at these textures and need
        // no separate release.
        for (Texture texture : mTextureMap.values()) {
            texture.dispose();
        }
        // Ground textures are loaded per ground body outside the shared map, so each entry's
        // textures are freed here.
        for (GroundData g : groundDataList) {
            g.groundMesh.dispose();
            g.surfaceMesh.dispose();
            g.shader.dispose();
            g.groundTexture.dispose();
            g.surfaceTexture.dispose();
            g.shapeRenderer.dispose();
        }
    }
}
