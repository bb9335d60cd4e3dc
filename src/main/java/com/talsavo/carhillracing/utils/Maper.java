/*
 * Loads a terrain outline from a JSON file of rigid bodies into one ordered list of points. Around
 * a given position it builds the meshes and Box2D chain shapes for that stretch of ground. The
 * constructor parses the file once. Each constructGround call then picks a 240-point window via
 * findNearest and getVertices. If that window would run past the end, continueToMapping first
 * appends a copied stretch and lets the coin and fuel managers populate only the new points.
 */
package com.talsavo.carhillracing.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.talsavo.carhillracing.entity.CoinsManager;
import com.talsavo.carhillracing.entity.FuelManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Maper {
    /**
     * allVertices only grows by appending, so indices into it stay valid, but subList views taken
     * before an append must not be used after it.
     */
    private final MapModel model;
    /**
     * Applied to each point's x and y as meshes and chains are filled; the stored points stay
     * unscaled, and a new scale affects only ground built afterwards.
     */
    private float scaleX = 1;
    private float scaleY = 1;
    private float startX = 0;
    private float startY = 0;
    private CoinsManager coinsManager;
    private FuelManager fuelManager;
    
    public Maper(String file, CoinsManager coinsManager, FuelManager fuelManager) {
        FileHandle fileHandle = Gdx.files.internal(file);
        if (fileHandle == null) {
            throw new NullPointerException("file is null");
        }
        model = readJson(fileHandle.readString());
        this.coinsManager = coinsManager;
        this.fuelManager = fuelManager;
    }
    
    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
    
    /**
     * Each source point becomes two mesh vertices, bottom and top, of four floats each (x, y, u,
     * v). That gives vertexCount*2 vertices and 8 floats per point: 240 points make 480 vertices
     * and 1920 floats.
     */
    public GroundData constructGround(Vector2 hillPosition) {
        ChainShape groundShape = new ChainShape();
        ChainShape groundSensor = new ChainShape();
        List<Vector2> vertices = getVertices(hillPosition);
        int vertexCount = vertices.size();
        Mesh groundMesh = new Mesh(Mesh.VertexDataType.VertexArray, true, vertexCount * 2, (vertexCount * 2 - 1) * 6,
                new VertexAttribute(Usage.Position, 2, "a_position"),
                new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"));
        
        Mesh surfaceMesh = new Mesh(Mesh.VertexDataType.VertexArray, true, vertexCount * 2, (vertexCount * 2 - 1) * 6,
                new VertexAttribute(Usage.Position, 2, "a_position"),
                new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"));
        
        float[] groundVertices = new float[vertexCount * 8];
        
        float[] surfaceVertices = new float[groundVertices.length];
        
        float[] chainVertices = new float[groundVertices.length / 4];
        
        float[] sensorVertices = new float[chainVertices.length];
        
        int surfaceIndex = 0;
        int chainIndex = 0;
        for (int i = 0; i < vertexCount; i++) {
            float v_y = vertices.get(i).y * scaleY;
            float v_x = vertices.get(i).x * scaleX;
            
            // Ground column from y = 0 up to the surface, with texture coordinates equal to the
            // position, so the texture follows world position instead of stretching per column.
            groundVertices[surfaceIndex + 0] = v_x;
            groundVertices[surfaceIndex + 1] = 0;
            groundVertices[surfaceIndex + 2] = v_x;
            groundVertices[surfaceIndex + 3] = 0;
            groundVertices[surfaceIndex + 4] = v_x;
            groundVertices[surfaceIndex + 5] = v_y;
            groundVertices[surfaceIndex + 6] = v_x;
            groundVertices[surfaceIndex + 7] = v_y;
            
            float line_thickness = 0.015f;
            // Surface band from 0.05 below to line_thickness above the surface. v runs from 1 at
            // the bottom to 0 at the top, spreading the texture's full height across the band.
            surfaceVertices[surfaceIndex + 0] = v_x;
            surfaceVertices[surfaceIndex + 1] = v_y - 0.05f;
            surfaceVertices[surfaceIndex + 2] = v_x;
            surfaceVertices[surfaceIndex + 3] = 1;
            surfaceVertices[surfaceIndex + 4] = v_x;
            surfaceVertices[surfaceIndex + 5] = v_y + line_thickness;
            surfaceVertices[surfaceIndex + 6] = v_x;
            surfaceVertices[surfaceIndex + 7] = 0;
            
            chainVertices[chainIndex + 0] = v_x;
            chainVertices[chainIndex + 1] = v_y;
            
            // The sensor chain sits line_thickness higher, on the top edge of the surface band,
            // while the solid chain lies on the surface itself.
            sensorVertices[chainIndex + 0] = v_x;
            sensorVertices[chainIndex + 1] = v_y + line_thickness;
            
            surfaceIndex += 8;
            chainIndex += 2;
        }
        
        groundShape.createChain(chainVertices);
        groundSensor.createChain(sensorVertices);
        
        groundMesh.setVertices(groundVertices);
        surfaceMesh.setVertices(surfaceVertices);
        
        short[] indices = new short[(vertexCount * 2 - 1) * 6];
        int index = 0;
        // With i and i+1 the bottom and top of one point, and i+2 and i+3 those of the next,
        // triangles (i, i+2, i+1) and (i+1, i+2, i+3) fill the quad between them. That yields
        // vertexCount - 1 quads, and the highest index, 479 for 240 points, fits in a short.
        for (int i = 0; i < groundVertices.length / 4 - 2; i += 2) {
            indices[index + 0] = (short) (i + 0);
            indices[index + 1] = (short) (i + 2);
            indices[index + 2] = (short) (i + 1);
            
            indices[index + 3] = (short) (i + 1);
            indices[index + 4] = (short) (i + 2);
            indices[index + 5] = (short) (i + 3);
            
            index += 6;
        }
        groundMesh.setIndices(indices);
        // Both meshes share one vertex layout and order, so a single index array serves both.
        surfaceMesh.setIndices(indices);
        
        // This class keeps no reference to these meshes and chain shapes, which are libGDX
        // disposables, so releasing them falls to the caller.
        GroundData data = new GroundData();
        data.groundMesh = groundMesh;
        data.groundShape = groundShape;
        data.surfaceMesh = surfaceMesh;
        data.groundSensor = groundSensor;
        
        return data;
    }
    
    private List<Vector2> getVertices(Vector2 hillPosition) {
        int hillIndex = findNearest(hillPosition.x);
        
        int start = hillIndex - 80;
        int end = hillIndex + 160;
        
        // Only one extension is tried; if the list is still shorter than end, subList throws
        // IndexOutOfBoundsException.
        if (end > model.allVertices.size()) {
            continueToMapping();
        }
        
        return model.allVertices.subList(start, end);
    }
    
    /**
     * Finds the first point within 0.30 in height of the last point and copies from there up to,
     * but not including, the last point. The search at worst matches the last point itself. A
     * match on the last point or the one before it appends nothing.
     */
    private void continueToMapping() {
        Vector2 lastPoint = model.allVertices.get(model.allVertices.size() - 1);
        int pos = 0;
        for (int i = 0; i < model.allVertices.size(); i++) {
            if (Math.abs(lastPoint.y - model.allVertices.get(i).y) < 0.30f) {
                pos = i;
                break;
            }
        }
        List<Vector2> vectors = model.allVertices.subList(pos, model.allVertices.size() - 1);
        vectors = addAll(vectors);
        coinsManager.genereateCoins(vectors);
        fuelManager.generateFuels(vectors);
    }
    
    /**
     * Every point but the first is shifted so the segment's first x lands on the last point's x,
     * and y is offset by last.y - first.y. Example: last (100, 5), first (40, 5.2) and point (41,
     * 6) give (101, 5.8). The returned Vector2 instances are the same ones appended to
     * allVertices.
     */
    private List<Vector2> addAll(List<Vector2> modification) {
        Vector2 lastPoint = model.allVertices.get(model.allVertices.size() - 1);
        
        // Collected first because modification is a subList view of allVertices, and a size change
        // would invalidate that view mid-loop.
        List<Vector2> newVectors = new ArrayList<Vector2>();
        for (int i = 1; i < modification.size(); i++) {
            Vector2 v = modification.get(i);
            newVectors.add(new Vector2(v.x + lastPoint.x - modification.get(0).x,
                    v.y + lastPoint.y - modification.get(0).y));
        }
        
        model.allVertices.addAll(newVectors);
        return newVectors;
    }
    
    /**
     * Returns the index of the first point whose x times 3 exceeds x, raised to at least 80, and
     * 80 when none does. Example: point x values 0, 50, 100, 120 with x = 300 match index 3, since
     * 3*100 is not greater than 300, so 80 is returned.
     */
    private int findNearest(float x) {
        int pos = 0;
        for (int i = 0; i < model.allVertices.size(); i++) {
            if (model.allVertices.get(i).x * 3 > x) {
                pos = i;
                break;
            }
        }
        if (pos < 80) {
            return 80;
        } else {
            return pos;
        }
        
    }
    
    private MapModel readJson(String json) {
        MapModel model = new MapModel();
        
        JsonReader reader = new JsonReader();
        JsonValue map = reader.parse(json);
        
        JsonValue rigidBodies = map.get("rigidBodies");
        model.allVertices = new ArrayList<Vector2>();
        // Points of all bodies are concatenated in file order. A repeated name replaces the
        // earlier entry in mapParts, while that entry's points remain in allVertices.
        for (int i = 0; i < rigidBodies.size; i++) {
            MapPart mapPart = readMapPart(rigidBodies.get(i));
            model.mapParts.put(mapPart.name, mapPart);
            model.allVertices.addAll(mapPart.vertices);
        }
        
        return model;
    }
    
    private MapPart readMapPart(JsonValue jsonValue) {
        MapPart mapPart = new MapPart();
        mapPart.name = jsonValue.get("name").asString();
        mapPart.vertices = new ArrayList<Vector2>();
        JsonValue shapes = jsonValue.get("shapes");
        for (int i = 0; i < shapes.size; i++) {
            JsonValue vertices = shapes.get(i).get("vertices");
            // Stops one short, dropping each shape's final vertex: a shape listing 5 vertices adds
            // 4 points.
            for (int j = 0; j < vertices.size - 1; j++) {
                Vector2 v = new Vector2();
                v.x = vertices.get(j).get("x").asFloat();
                v.y = vertices.get(j).get("y").asFloat();
                mapPart.vertices.add(v);
            }
        }
        return mapPart;
        
    }
    
    public MapModel getModel() {
        return model;
    }
    
    public static class MapModel {
        public final Map<String, MapPart> mapParts = new HashMap<String, MapPart>();
        public List<Vector2> allVertices;
    }
    
    public static class MapPart {
        public String name;
        public List<Vector2> vertices;
    }
    
    public class GroundData {
        public Mesh groundMesh;
        public Mesh surfaceMesh;
        public ChainShape groundShape;
        public ChainShape groundSensor;
    }
}
