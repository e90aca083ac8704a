/*
 * Wraps an OpenGL ES 2.0 program object. load compiles vertex and fragment source through the
 * nested Shader class, attaches and links them, then detaches and deletes the shader objects. use
 * and the uniform setters act on programId. The field initializer calls glCreateProgram, so
 * instances must be made on a thread with a current GL context.
 */
package unnamed;

import android.opengl.GLES20;

public class GlShaderProgram {
    /**
     * Created at construction; a value of 0 means creation failed, and loadProgram then creates a
     * program itself.
     */
    public int programId = GLES20.glCreateProgram();

    public Shader vertexShader;
    public Shader fragmentShader;

    public void use() {
        GLES20.glUseProgram(this.programId);
    }

    public void bindAttribLocation(String name, int index) {
        GLES20.glBindAttribLocation(this.programId, index, name);
    }

    /**
     * GL returns −1 for a name that is not an active uniform, and glUniform calls with location −1
     * are ignored.
     */
    public int getUniformLocation(String name) {
        int location = GLES20.glGetUniformLocation(this.programId, name);
        if (location < 0) {
            String errorMessage = String.format("uniform name %s does not exist", name);
        }
        return location;
    }

    public boolean load(String vertexShaderCode, String fragmentShaderCode) {
        // Links into the existing program, so on success the id stays the same.
        return loadProgram(vertexShaderCode, fragmentShaderCode, programId);
    }

    public boolean loadProgram(String vShader, String fShader, int programId) {

        // A zero id gets a new program, which replaces the field only if linking succeeds.
        if (programId == 0) {
            programId = GLES20.glCreateProgram();
            if (programId == 0) {
                return false;
            }
        }
        // Shader objects left from an earlier load are deleted before new ones are compiled.
        if (this.vertexShader != null) {
            this.vertexShader.delete();
        }
        if (this.fragmentShader != null) {
            this.fragmentShader.delete();
        }
        this.vertexShader = new Shader(vShader, GLES20.GL_VERTEX_SHADER);
        this.fragmentShader = new Shader(fShader, GLES20.GL_FRAGMENT_SHADER);

        GLES20.glAttachShader(programId, this.vertexShader.getShaderId());
        GLES20.glAttachShader(programId, this.fragmentShader.getShaderId());
        GlUtils.checkGlError("AttachShaders...");
        GLES20.glLinkProgram(programId);

        // Starts at GL_FALSE so a query that writes nothing counts as a failed link.
        final int[] linkStatus = {GLES20.GL_FALSE};
        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, linkStatus,0);

        // Shaders are detached and deleted right after linking; the linked program keeps working,
        // and the fields end as null whether or not the link succeeded.
        GLES20.glDetachShader(programId, vertexShader.getShaderId());
        GLES20.glDetachShader(programId, fragmentShader.getShaderId());
        vertexShader.delete();
        fragmentShader.delete();
        vertexShader = null;
        fragmentShader = null;

        // On a failed link, a program created here is deleted, and the field keeps its previous
        // program.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            String message = GLES20.glGetProgramInfoLog(programId);
            if (this.programId != programId) {
                GLES20.glDeleteProgram(programId);
            }
            return false;
        }
        // A newly created program replaces the old one, which is deleted if it was nonzero.
        if (this.programId != programId) {
            if (this.programId != 0) {
                GLES20.glDeleteProgram(this.programId);
            }
            this.programId = programId;
        }
        return true;
    }

    /**
     * Safe to call repeatedly, because the id is zeroed after deletion.
     */
    public final void delete() {
        if (programId == 0) {
            return;
        }
        GLES20.glDeleteProgram(programId);
        programId = 0;
    }

    public void setUniformMatrix3(String uniform, int count, boolean firstDim_as_rows, float[] m) {
        // m is read from offset 0, with nine floats per matrix for count matrices.
        GLES20.glUniformMatrix3fv(getUniformLocation(uniform), count, firstDim_as_rows, m, 0);
    }

    public void setUniformInt(String name, int value) {
        GLES20.glUniform1i(getUniformLocation(name), value);
    }

    public static class Shader {
        public int type;
        public int shaderId;

        public Shader(String source, int type) {
            initShader(source, type);
        }

        /**
         * Returns 0 when creation or compilation fails; the info log is read before the shader is
         * deleted.
         */
        public static int compileShader(int type, String source) {
            int shader = GLES20.glCreateShader(type);
            if (shader == 0) {
                return shader;
            }
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            final int[] compileStatus = {GLES20.GL_FALSE};
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus,0);
            if (compileStatus[0] != GLES20.GL_TRUE) {
                String message = GLES20.glGetShaderInfoLog(shader);
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
            return shader;
        }

        /**
         * The constructor ignores this result, so getShaderId can return 0 after a failed compile.
         */
        public boolean initShader(String source, int type) {
            this.type = type;
            shaderId = compileShader(type, source);
            return shaderId != 0;
        }


        /**
         * Zeroing the id makes repeated calls do nothing.
         */
        public final void delete() {
            if (shaderId == 0) {
                return;
            }
            GLES20.glDeleteShader(shaderId);
            shaderId = 0;
        }

        public int getShaderId() {
            return shaderId;
        }
    }
}
