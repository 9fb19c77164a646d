/*
 * Loads a frame index table and two point sets from a resource, then precomputes for each point a
 * unit vector from its rest position toward its stored vertex. FigureRenderer reads these tables
 * and overwrites vertices while drawing.
 */
package fight;

import app.ResourceReader;

import com.mascotcapsule.micro3d.v3.Vector3D;

public final class MotionData {

    ResourceReader reader;
    int indexCount;
    int vertexCount;
    int[] frameIndices;
    public Vector3D[] vertices;
    public Vector3D[] restPositions;
    public float directions[][];

    public MotionData(String filePath) throws Exception {
        this.reader = new ResourceReader(filePath);
        this.indexCount = reader.readInt();

        frameIndices = new int[this.indexCount];

        for (int i = 0; i < indexCount; i++) {
            frameIndices[i] = this.reader.readInt();
            // Stored values become 0-based; FigureRenderer subtracts one more when it indexes
            // vertices.
            frameIndices[i] -= 1;
        }

        this.vertexCount = reader.readInt();
        vertices = new Vector3D[vertexCount];

        for (int i = 0; i < vertexCount; i++) {
            vertices[i] = new Vector3D();
            // Each file triple (a, b, c) becomes (a, c, -b), every component truncated toward zero
            // by the int cast.
            vertices[i].x = (int) reader.readFloat();
            vertices[i].z = -1 * (int) reader.readFloat();
            vertices[i].y = (int) reader.readFloat();
        }

        // Reuses vertexCount, so the later loops index vertices by the rest-position count and
        // vertices needs at least that many entries.
        this.vertexCount = reader.readInt();
        restPositions = new Vector3D[vertexCount];

        for (int i = 0; i < vertexCount; i++) {
            restPositions[i] = new Vector3D();
            restPositions[i].x = (int) reader.readFloat();
            restPositions[i].z = -1 * (int) reader.readFloat();
            restPositions[i].y = (int) reader.readFloat();
        }

        directions = new float[vertexCount][3];

        this.computeDirections();

        if (this.reader != null) {
            reader.close();
            reader = null;
        }

    }

    /**
     * Example: vertex (3, 4, 0) over rest (0, 0, 0) gives distance 5 and direction (0.6, 0.8, 0);
     * equal points give 0/0, so NaN components.
     */
    public final void computeDirections() throws Exception {
        for (int i = 0; i < vertexCount; i++) {
            float distance = (float) distance(vertices[i], restPositions[i]);
            directions[i][0] = (vertices[i].x - restPositions[i].x) / distance;
            directions[i][1] = (vertices[i].y - restPositions[i].y) / distance;
            directions[i][2] = (vertices[i].z - restPositions[i].z) / distance;
        }
    }

    private final double distance(Vector3D p1, Vector3D p2) {
        return Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y) + (p1.z - p2.z) * (p1.z - p2.z));
    }

    public final void release() {
        for (int i = 0; i < this.vertexCount; i++) {
            vertices[i] = null;
            restPositions[i] = null;
        }
        vertices = null;
        restPositions = null;
        directions = null;
        frameIndices = null;
    }
}
