/*
 * Renders I420 video frames with OpenGL ES 2.0. A producer hands each frame to feedYuvFrame, which
 * copies its Y, U and V planes into buffers under the instance lock. The GL thread's onDrawFrame
 * then uploads those planes as three single-channel textures, and a fragment shader converts them
 * to RGB. onSurfaceCreated must run first to create the textures, shader program and vertex
 * buffers, and onSurfaceChanged supplies the viewport size. With viewType 0 a full-screen quad is
 * drawn; otherwise drawFrame calls dispatchView, which runs one of five update routines that step
 * public view-state fields such as angleX, angleZ, lager, offsetY and percent once per frame.
 */
package app.video;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Date;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import com.selrevio.imagetransmission.log.Logcat;

/**
 * Methods that issue GLES20 calls expect the GLSurfaceView render thread with its context current.
 * feedYuvFrame touches only Java buffers and shares the instance monitor with onDrawFrame, so a
 * producer on another thread does not rewrite the planes while they are being uploaded.
 */
public class YuvRenderer
        implements GLSurfaceView.Renderer {
    /**
     * Size of the GL surface as last reported by onSurfaceChanged; onDrawFrame uses it for the
     * viewport on every frame.
     */
    public int surfaceWidth;
    public int surfaceHeight;
    /**
     * Lower-left corner of the viewport, applied together with the surface size in both
     * onSurfaceChanged and onDrawFrame.
     */
    public int viewportX;
    public int viewportY;
    /**
     * Size of the frame held in the plane buffers. A value of 0 means no usable frame, so
     * onDrawFrame skips drawing. The surface callbacks reset frameWidth to 0 so the next
     * feedYuvFrame reallocates the planes.
     */
    public int frameHeight = 0;
    /**
     * Heap copies of the V, U and Y planes of the latest frame. feedYuvFrame writes them and
     * drawFrame reads them, both under this object's monitor. They stay null until the first frame
     * with a nonzero size arrives.
     */
    public ByteBuffer vPlane = null;
    public ByteBuffer uPlane = null;
    public int frameWidth = 0;
    public ByteBuffer yPlane = null;
    /**
     * Direct float buffers built by initVertexBuffers from VERTICES and TEX_COORDS. drawFrame
     * rewinds them before each use because GL reads from the buffer's current position.
     */
    public FloatBuffer positionBuffer = null;
    /**
     * posAttrib and the location fields below are filled by createProgram after linking;
     * glGetAttribLocation and glGetUniformLocation return -1 for names the linked program does not
     * use.
     */
    public int posAttrib = 0;
    public int program = 0;
    public int mvpMatrixLoc = 0;
    public int radiusLoc = 0;
    public int texAttrib = 0;
    public int showModeLoc = 0;
    public int percentLoc = 0;
    /**
     * Texture names created in onSurfaceCreated. Index 0 holds Y on unit 0, index 1 holds U on
     * unit 1 and index 2 holds V on unit 2. This matches samplerLocs, which createProgram fills in
     * the order Ytex, Utex, Vtex.
     */
    public int[] textureIds = new int[3];
    public int[] samplerLocs = new int[3];
    public int vertexShader = 0;
    public int fragmentShader = 0;
    public int modeyLoc = 0;
    public byte[] tempBytes = null;
    public FloatBuffer texCoordBuffer = null;
    /**
     * The preset poses and the clamps in the view update methods are applied only when layoutMode
     * is 1.
     */
    public int layoutMode = 1;
    /**
     * 0 draws the flat quad with a pass-through vertex shader; any other value builds the
     * transforming vertex shader and routes drawFrame through dispatchView. It is read when
     * createProgram runs, so a later change does not alter an already compiled shader.
     */
    public int viewType = 0;
    /**
     * Chooses the update routine in dispatchView: 0 move, 1 multi-screen, 2 swing, 3 fade, 4 zoom;
     * other values run none.
     */
    public int displayType = 0;
    public int selectedMode = 0;
    public int lastIndex = -1;
    /**
     * Passed to the selected update method as its mode argument.
     */
    public int screenNum = 1;
    public int frameCounter = 0;
    /**
     * Handshake with the producer. feedYuvFrame clears it when a new frame is copied and
     * onDrawFrame sets it after drawing, so a true value at draw time means no new frame arrived
     * since the last draw.
     */
    public boolean frameBusy = false;
    public boolean autoRotate = false;
    /**
     * Sign of the swing step in updateSwingView. angleY changes by -speed*moveDirection*0.1 per
     * call, so -1 makes it grow and 1 makes it shrink.
     */
    public int moveDirection = -1;
    public boolean moving = false;
    public boolean unusedFlag = false;
    /**
     * rotatingBack and rotatingForward record which swing limit was passed last. Each end triggers
     * a reversal only while its own flag is false, so a limit is acted on once per swing.
     */
    public boolean rotatingBack = true;
    public boolean rotatingForward = false;
    public int viewWidth = 720;
    public int viewHeight = 1280;
    public float angleX = 0.0F;
    public float angleY = 0.0F;
    public float yCenter = 0.0F;
    public int stateCode = 0;
    public float angleZ = 0.0F;
    public float offsetY = 0.0F;
    public float lager = 0.0F;
    public float percent = 0.0F;
    public float fadeAmount = 0.0F;
    /**
     * Scales the per-call angle steps. At 3, auto-rotation moves 0.3 degrees per call, and the
     * centering steps in updateSwingView move 0.9.
     */
    public int speed = 3;
    public float targetAngleX = 0.0F;
    public float targetOffsetY = 0.0F;
    public float targetLager = 0.0F;
    public float moveOffsetStep = 0.0F;
    public float lagerStep = 0.0F;
    /**
     * Length-4 array of per-screen spin angles. The update methods advance index 0 and reset it to
     * 0 once its magnitude reaches 360; updateZoomView logs all four.
     */
    public float[] angleZs = new float['\004'];
    public float scaleFactor = 0.0F;
    /**
     * Start time in milliseconds of the pause at a swing limit; 0 means no pause is running.
     * pauseDelay is how many milliseconds must pass before the swing reverses.
     */
    public Long pauseStartTime = Long.valueOf(0L);
    public int pauseDelay = 1000;
    public float[] tmpArray1 = new float['\004'];
    public float[] tmpArray2 = new float['\004'];
    public int spinDirection = 0;
    public int cylinderTwoLoc = 1;
    public int circleFourLoc = 1;
    public int bowlToCylinderLoc = 0;
    public int bowlToCylinderNoLoc = 0;
    public float targetAngleXCenter = 0.0F;
    public float lastAngleX = 0.0F;
    public float lastAngleY = 0.0F;
    public float lastOffsetY = 0.0F;
    /**
     * Four vec4 texture coordinates, one per vertex of VERTICES: (0,0), (0,1), (1,0), (1,1), each
     * with z 0 and w 1. Texture row 0, the first bytes of each plane, lands at the top edge of the
     * quad.
     */
    public final float[] TEX_COORDS = {0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 1.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F,
            1.0F};

    /**
     * Four clip-space vertices in triangle-strip order: top-left, bottom-left, top-right,
     * bottom-right, each with z 0 and w 1. Drawn as a 4-vertex strip, they cover the whole
     * viewport.
     */
    public final float[] VERTICES = {-1.0F, 1.0F, 0.0F, 1.0F, -1.0F, -1.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 1.0F, 1.0F, -1.0F, 0.0F, 1.0F};
    public Context context;


    /**
     * Requesting an OpenGL ES 2.0 context only takes effect before the view's setRenderer is
     * called, so the renderer must be built before it is registered on that view. The view itself
     * is not kept.
     */
    public YuvRenderer(GLSurfaceView paramGLSurfaceView, Context paramContext) {
        paramGLSurfaceView.setEGLContextClientVersion(2);
        this.context = paramContext;
    }

    /**
     * Returns the shader handle, or 0 when glCreateShader fails or GL_COMPILE_STATUS (35713)
     * reports failure. On a failed compile the shader is deleted first so no handle is left
     * behind. The info log is not read, so callers only learn that compilation failed.
     */
    public static int compileShader2(String paramString, int paramInt) {
        int i = GLES20.glCreateShader(paramInt);
        if (i != 0) {
            int[] arrayOfInt = new int[1];
            GLES20.glShaderSource(i, paramString);
            GLES20.glCompileShader(i);
            GLES20.glGetShaderiv(i, 35713, arrayOfInt, 0);
            if (arrayOfInt[0] == 0) {
                GLES20.glDeleteShader(i);
                return 0;
            }
        }
        return i;
    }

    /**
     * Steps the fade state once per frame. With mode argument 1, fadeAmount climbs by 0.01 toward
     * 1; with 0, it falls toward 0. A full fade therefore takes about 100 calls.
     */
    public final void updateFadeView(int paramInt) {
        // Turns on GL_DEPTH_TEST (2929); drawFrame clears the depth buffer along with color.
        GLES20.glEnable(2929);

        if ((paramInt == 1) && (this.fadeAmount < 1.0F)) {
            this.fadeAmount += 0.01F;
        }


        if ((paramInt == 0) && (this.fadeAmount > 0.0F)) {
            this.fadeAmount -= 0.01F;
        }

        // Repeated float additions of 0.01 need not land exactly on 0 or 1, so the value is
        // clamped back into range.
        if (this.fadeAmount > 1.0F) {
            this.fadeAmount = 1.0F;
        }

        if (this.fadeAmount < 0.0F) {
            this.fadeAmount = 0.0F;
        }


        // lager rises slowly but falls in coarse steps: 5 while above 5, 2 while above 2, then
        // 0.01. From 12 toward 0 it goes 12, 7, 2, 1.99, and so on, and the final clamp stops it
        // exactly on targetLager.
        if ((this.moving) &&
                (this.lager != this.targetLager)) {
            if (this.lager < this.targetLager) {
                this.lager += 0.01F;
                if (this.lager > this.targetLager) {
                    this.lager = this.targetLager;
                }
            } else {
                if (this.lager > 5.0F) {
                    this.lager -= 5.0F;
                } else if (this.lager > 2.0F) {
                    this.lager -= 2.0F;
                } else {
                    this.lager -= 0.01F;
                }
                if (this.lager < this.targetLager) {
                    this.lager = this.targetLager;
                }
            }

        }


        // offsetY jumps to its target at once instead of easing like angleX and lager.
        this.offsetY = this.targetOffsetY;

        // angleX moves 3 degrees per call and is clamped onto targetAngleX, so the equality test
        // below can hold exactly.
        if ((this.moving) &&
                (this.angleX != this.targetAngleX)) {
            if (this.angleX < this.targetAngleX) {
                this.angleX += 3.0F;
                if (this.angleX >= this.targetAngleX) {
                    this.angleX = this.targetAngleX;
                }
            } else {


                this.angleX -= 3.0F;


                if (this.angleX <= this.targetAngleX) {
                    this.angleX = this.targetAngleX;
                }

            }


        }


        // This check runs even when moving is already false; once both values sit on their
        // targets, further calls leave them unchanged.
        if ((this.angleX == this.targetAngleX) && (this.lager == this.targetLager)) {
            this.moving = false;
        }


        // With spinDirection 1, mode 1 spins angleZ upward and mode 0 spins it downward; any other
        // spinDirection reverses this. Each call moves speed*0.1 degrees, and dispatchView wraps
        // angleZ at ±360.
        if (this.autoRotate) {
            if (this.spinDirection != 1) {
                if (paramInt == 1) {
                    this.angleZ -= this.speed * 0.1F;
                } else {


                    this.angleZ += this.speed * 0.1F;
                }
            } else if (paramInt == 1) {
                this.angleZ += this.speed * 0.1F;
            } else {


                this.angleZ -= this.speed * 0.1F;
            }

        }

        // The viewport is a square of viewWidth on both axes, anchored at the origin.
        int i = this.viewWidth;
        GLES20.glViewport(0, 0, i, i);
        throw null;
    }

    /**
     * Mode 4 applies a preset pose and advances the first per-screen spin angle. Mode 0 resets the
     * pose each call, and mode 1 eases angleX and lager toward their targets while moving is set.
     * Any other mode returns without changes. For modes 0 and 1, layoutMode 1 then clamps lager
     * and the angles into fixed ranges.
     */
    public final void updateMoveView(int paramInt) {
        if ((paramInt != 0) && (paramInt != 1)) {
            if ((paramInt == 4) && (paramInt > 0)) {
                if (this.autoRotate) {
                    this.angleZs[0] -= this.speed * 0.1F;
                }
                if (this.layoutMode == 1) {
                    this.offsetY = 0.31F;
                    this.angleX = -55.0F;
                    this.angleY = 0.0F;
                    this.lager = 36.5F;
                }
                // The spin angle is reset to 0 instead of being reduced by 360, so -360.2 becomes
                // 0 rather than -0.2.
                if ((this.angleZs[0] >= 360.0F) || (this.angleZs[0] <= -360.0F)) {
                    this.angleZs[0] = 0.0F;
                }
                throw null;
            }
            return;
        }

        // Modes 0 and 1 both spin angleZ in the same direction here, unlike updateFadeView.
        if (this.autoRotate) {
            this.angleZ -= this.speed * 0.1F;
        }


        if ((paramInt == 1) && (this.moving)) {
            Logcat.d("1111111111111angleX:" + this.angleX + "lager:" + this.lager + " angleZ:" + this.angleZ + "TargetAngleX" + this.targetAngleX + "MoveOffsetXStep" + this.moveOffsetStep);
            // angleX moves by moveOffsetStep and snaps to the target once it passes it. A zero
            // step leaves it in place, so moving stays set.
            if (this.targetAngleX != this.angleX) {
                if (this.angleX - this.targetAngleX > 0.0F) {
                    this.angleX -= this.moveOffsetStep;


                    if (this.angleX - this.targetAngleX <= 0.0F) {
                        this.angleX = this.targetAngleX;
                    }

                } else {

                    this.angleX += this.moveOffsetStep;


                    if (this.angleX - this.targetAngleX >= 0.0F) {
                        this.angleX = this.targetAngleX;
                    }
                }
            }


            // Between 6 and 26 exclusive, lager moves in fixed steps of 4; elsewhere it moves by
            // lagerStep. With lagerStep 1, from 30 toward 0 it goes 30, 29, 28, 27, 26, 25, 21,
            // 17, 13, 9, 5, 4 and on to 0, with any overshoot clamped to targetLager.
            if (this.targetLager != this.lager) {
                if (this.lager - this.targetLager > 0.0F) {
                    if ((this.lager > 6.0F) && (this.lager < 26.0F)) {
                        this.lager -= 4.0F;
                    } else {
                        this.lager -= this.lagerStep;
                    }
                    if (this.lager - this.targetLager <= 0.0F) {
                        this.lager = this.targetLager;
                    }

                } else {
                    if ((this.lager > 6.0F) && (this.lager < 26.0F)) {
                        this.lager += 4.0F;
                    } else {
                        this.lager += this.lagerStep;
                    }
                    if (this.lager - this.targetLager >= 0.0F) {
                        this.lager = this.targetLager;
                    }
                }
            }

            if ((this.targetAngleX == this.angleX) && (this.targetLager == this.lager)) {
                this.moving = false;
            }
        }


        // Mode 0 forces a fixed pose every call, so changes made elsewhere to these fields do not
        // persist in that mode.
        if (this.layoutMode == 1) {
            if (paramInt == 0) {
                this.angleX = -61.0F;
                this.offsetY = 0.45F;
                this.lager = 0.0F;
                this.angleY = 0.0F;
            }


            // lager is kept within [0, 26.7] when scaleFactor is exactly 1 and within [0, 16.7]
            // otherwise. The angle limits below test scaleFactor >= 1 instead, so a scaleFactor of
            // 1.5 gets the 16.7 cap together with the ±60 angle limits.
            if (this.lager <= 0.0F) {
                this.lager = 0.0F;
            }

            if (this.scaleFactor == 1.0F) {
                if (this.lager >= 26.7F) {
                    this.lager = 26.7F;
                }

            } else if (this.lager >= 16.7F) {
                this.lager = 16.7F;
            }


            // In mode 1 a lager of 0 zeroes both angles, so tilting only takes effect once lager
            // is above 0.
            if ((paramInt == 1) && (this.lager == 0.0F)) {
                this.angleY = 0.0F;
                this.angleX = 0.0F;
            }


            // With scaleFactor below 1, angleX gets the asymmetric range [-76, 56] and angleY is
            // not limited in this method.
            if ((paramInt == 1) && (this.lager > 0.0F)) {
                if (this.scaleFactor >= 1.0F) {
                    if (this.angleX > 60.0F) {
                        this.angleX = 60.0F;
                    } else if (this.angleX < -60.0F) {
                        this.angleX = -60.0F;
                    }
                    if (this.angleY > 60.0F) {
                        this.angleY = 60.0F;
                    } else if (this.angleY < -60.0F) {
                        this.angleY = -60.0F;
                    }


                } else if (this.angleX > 56.0F) {
                    this.angleX = 56.0F;
                } else if (this.angleX < -76.0F) {
                    this.angleX = -76.0F;
                }

            }

        }

        throw null;
    }

    /**
     * Builds both shaders from strings, links them and caches attribute and uniform locations. A
     * failed compile is only logged, and linking is still attempted. A failed link
     * (GL_LINK_STATUS, 35714) calls releaseProgram, which resets program and both shader handles
     * to 0. The return value is always 0.
     */
    public long createProgram() {
        // Ytex, Utex and Vtex are single-channel textures, so .r yields each byte scaled to 0..1.
        String str1 = new StringBuilder().append("uniform sampler2D Ytex;\n").append("uniform sampler2D Utex;\n").toString();
        str1 = str1 + "uniform sampler2D Vtex;\n";
        str1 = str1 + "precision mediump float;  \n";
        str1 = str1 + "varying vec4 VaryingTexCoord0; \n";
        str1 = str1 + "vec4 color;\n";
        str1 = str1 + "void main()\n";
        str1 = str1 + "{\n";
        str1 = str1 + "float yuv0 = (texture2D(Ytex,VaryingTexCoord0.xy)).r;\n";
        str1 = str1 + "float yuv1 = (texture2D(Utex,VaryingTexCoord0.xy)).r;\n";
        str1 = str1 + "float yuv2 = (texture2D(Vtex,VaryingTexCoord0.xy)).r;\n";
        str1 = str1 + "\n";
        // Converts full-range YUV to RGB with chroma centered at 0.5: each constant equals the
        // chroma coefficients times 0.5. For example, 0.7011 = 1.4022*0.5 and 0.53005 =
        // (0.3456+0.7145)*0.5. A mid-gray sample with y, u and v all 0.5 gives r = g = b = 0.5,
        // and results are clamped to 0..1.
        str1 = str1 + "color.r = yuv0 + 1.4022 * yuv2 - 0.7011;\n";
        str1 = str1 + "color.r = (color.r < 0.0) ? 0.0 : ((color.r > 1.0) ? 1.0 : color.r);\n";
        str1 = str1 + "color.g = yuv0 - 0.3456 * yuv1 - 0.7145 * yuv2 + 0.53005;\n";
        str1 = str1 + "color.g = (color.g < 0.0) ? 0.0 : ((color.g > 1.0) ? 1.0 : color.g);\n";
        str1 = str1 + "color.b = yuv0 + 1.771 * yuv1 - 0.8855;\n";
        str1 = str1 + "color.b = (color.b < 0.0) ? 0.0 : ((color.b > 1.0) ? 1.0 : color.b);\n";
        // Fragments whose interpolated texture y falls outside 0..1 are dropped. The vertex shader
        // relies on this by setting y to 1.1 on some vertices in ShowMode 3.
        str1 = str1 + "if (VaryingTexCoord0.y > 1.0 || VaryingTexCoord0.y < 0.0) {\n";
        str1 = str1 + "\tdiscard;\n";
        str1 = str1 + "}\n";
        str1 = str1 + "gl_FragColor = color;\n";
        str1 = str1 + "}\n";
        // ShowMode selects one of three vertex transforms, each computed into tPosition.
        // VaryingTexCoord0 is copied from myTexCoord before any mode can override it.
        String str2 = new StringBuilder().append("uniform mat4 uMVPMatrix;   \n").append("uniform float ShowMode;   \n").toString();
        str2 = str2 + "uniform float modey;   \n";
        str2 = str2 + "uniform float CylinderTwo; \n";
        str2 = str2 + "uniform float CircleFour; \n";
        str2 = str2 + "uniform float BowlToCylinder; \n";
        str2 = str2 + "uniform float BowlToCylinder_NO; \n";
        str2 = str2 + "uniform float percent;  \n";
        str2 = str2 + "attribute vec4 vPosition;  \n";
        str2 = str2 + "attribute vec4 myTexCoord; \n";
        str2 = str2 + "uniform float radius; \n";

        str2 = str2 + "vec4 tPosition; \n";
        str2 = str2 + "const float pi = 3.1415926; \n";

        str2 = str2 + "varying vec4 VaryingTexCoord0; \n";
        str2 = str2 + "attribute vec2 TexCoordIn;\n";
        str2 = str2 + "void main(){               \n";
        str2 = str2 + "VaryingTexCoord0 = myTexCoord; \n";
        // ShowMode 1 wraps the transformed vertex around a cylinder. theta = atan(x, z) is moved
        // into (0, 2*pi] and turned into the arc length radius*theta, then shifted left by
        // pi*radius/2 plus radius*2*pi/53. Both branches apply the same formula once theta is
        // positive. y is then lowered by 1.11 and scaled by CylinderTwo*1.2.
        str2 = str2 + "if(ShowMode==1.0) {\n";
        str2 = str2 + "\ttPosition = uMVPMatrix * vPosition; \n";
        str2 = str2 + "\tfloat c_4 = pi*radius/2.; \n";
        str2 = str2 + "\tfloat theta = atan(tPosition.x, tPosition.z); \n";
        str2 = str2 + "\tif(theta <= 0.0) { \n";
        str2 = str2 + " \t  theta = 2.*pi + theta; \n";
        str2 = str2 + " \t  tPosition.x = radius*theta-c_4-radius*2.*pi/53.; \n";
        str2 = str2 + "\t}else { \n";
        str2 = str2 + " \t  tPosition.x = radius*theta-c_4-radius*2.*pi/53.; \n";
        str2 = str2 + "\t} \n";
        str2 = str2 + "\ttPosition.y = tPosition.y - 1.11; \n";
        str2 = str2 + "\ttPosition.y = CylinderTwo*tPosition.y*1.2; \n";
        str2 = str2 + "} \n";
        // ShowMode 2 stretches x by zoom = radius/sqrt(radius^2 - y^2), blended by percent, and
        // mirrors it, while y grows by modey*percent; the MVP matrix is applied afterwards. With
        // percent 0 the vertex is only mirrored in x. |y| must stay below radius for zoom to be
        // finite.
        str2 = str2 + "else if(ShowMode==2.0) {   \n";
        str2 = str2 + "\ttPosition = vPosition; \n";
        str2 = str2 + "\tfloat x = tPosition.x; \n";
        str2 = str2 + "\tfloat y = tPosition.y; \n";


        str2 = str2 + "\tfloat zoom = radius/sqrt(radius*radius-y*y); \n";
        str2 = str2 + "\ttPosition.x = -(1.+(zoom-1.)*percent)*x; \n";
        str2 = str2 + "\ttPosition.y = y*(1.+modey*percent); \n";
        str2 = str2 + "\ttPosition.y = tPosition.y + 0.000; \n";
        str2 = str2 + "\ttPosition\t= uMVPMatrix * tPosition; \n";
        str2 = str2 + "}\t\n";

        // ShowMode 3 scales x and y radially by zoom = radius/sqrt(x^2+y^2), blended by percent,
        // so at percent 1 each vertex is pushed to distance radius from the origin. BowlToCylinder
        // 1 marks vertices with z <= -0.97 for the fragment discard, and BowlToCylinder_NO chooses
        // whether x is mirrored. After the MVP transform, y is stretched and shifted by
        // 0.5*percent.
        str2 = str2 + "else if(ShowMode ==3.0) {   \n";
        str2 = str2 + "if(BowlToCylinder == 1.0){\n";
        str2 = str2 + " \tif(vPosition.z <= -0.97){ \n";
        str2 = str2 + " \t\tVaryingTexCoord0.y = 1.1; \n";
        str2 = str2 + "\t}\t\n";
        str2 = str2 + "\t}\t\n";
        str2 = str2 + "\ttPosition = vPosition; \n";
        str2 = str2 + "\tfloat x = tPosition.x; \n";
        str2 = str2 + "\tfloat y = tPosition.y; \n";


        str2 = str2 + "\tfloat zoom = radius/sqrt(x*x+y*y); \n";
        str2 = str2 + "  if(BowlToCylinder_NO == 0.0) {\n";
        str2 = str2 + "\ttPosition.x = -(1.+(zoom-1.)*percent)*x; \n";
        str2 = str2 + "\t}\t\n";
        str2 = str2 + "  else  { \n";
        str2 = str2 + "\ttPosition.x = (1.+(zoom-1.)*percent)*x; \n";
        str2 = str2 + "\t}\t\n";
        str2 = str2 + "\ttPosition.y = (1.+(zoom-1.)*percent)*y; \n";
        str2 = str2 + "\ttPosition\t= uMVPMatrix * tPosition; \n";
        str2 = str2 + "\ttPosition.y = tPosition.y + 0.5*tPosition.y*percent + 0.5*percent;\n";
        str2 = str2 + "}\t\n";
        // With viewType 0 the vertex passes through untouched and the computed tPosition is
        // ignored, which suits the flat quad drawn by drawFrame. Otherwise, a ShowMode other than
        // 1, 2 or 3 applies the MVP matrix, mirrors x and scales y by CircleFour.
        if (this.viewType == 0) {
            str2 = str2 + "gl_Position = vPosition; \n";
        } else {


            str2 = str2 + "if(ShowMode==1.0 || ShowMode==2.0 || ShowMode==3.0) {   \n";
            str2 = str2 + "\tgl_Position = tPosition;   \n";
            str2 = str2 + "}else { \n";
            str2 = str2 + "\ttPosition = uMVPMatrix * vPosition;  \n";
            str2 = str2 + "\ttPosition.x = -tPosition.x;  \n";
            str2 = str2 + "tPosition.y = CircleFour*tPosition.y; \n";
            str2 = str2 + "\tgl_Position = tPosition;  \n";
            str2 = str2 + "}   \n";
        }
        str2 = str2 + "}  \n";

        // Receives the link status read back after glLinkProgram.
        int[] arrayOfInt = new int[1];
        // 35633 and 35632 are GL_VERTEX_SHADER and GL_FRAGMENT_SHADER.
        this.vertexShader = compileShader2(str2, 35633);
        if (this.vertexShader == 0) {
            Logcat.d("failed when compileShader(vertex)");
        }
        this.fragmentShader = compileShader2(str1, 35632);
        if (this.fragmentShader == 0) {
            Logcat.d("failed when compileShader(fragment)");
        }

        this.program = GLES20.glCreateProgram();
        GLES20.glAttachShader(this.program, this.vertexShader);
        GLES20.glAttachShader(this.program, this.fragmentShader);
        GLES20.glLinkProgram(this.program);
        GLES20.glGetProgramiv(this.program, 35714, arrayOfInt, 0);
        if (arrayOfInt[0] == 0) {
            releaseProgram();
        }
        // Locations are looked up by the names used in the shader strings above, so renaming a
        // shader variable requires changing the matching string here.
        this.texAttrib = GLES20.glGetAttribLocation(this.program, "myTexCoord");
        this.samplerLocs[0] = GLES20.glGetUniformLocation(this.program, "Ytex");
        this.samplerLocs[1] = GLES20.glGetUniformLocation(this.program, "Utex");
        this.samplerLocs[2] = GLES20.glGetUniformLocation(this.program, "Vtex");
        this.radiusLoc = GLES20.glGetUniformLocation(this.program, "radius");
        this.mvpMatrixLoc = GLES20.glGetUniformLocation(this.program, "uMVPMatrix");
        this.posAttrib = GLES20.glGetAttribLocation(this.program, "vPosition");
        this.percentLoc = GLES20.glGetUniformLocation(this.program, "percent");
        this.showModeLoc = GLES20.glGetUniformLocation(this.program, "ShowMode");
        this.modeyLoc = GLES20.glGetUniformLocation(this.program, "modey");
        this.cylinderTwoLoc = GLES20.glGetUniformLocation(this.program, "CylinderTwo");
        this.circleFourLoc = GLES20.glGetUniformLocation(this.program, "CircleFour");
        this.bowlToCylinderLoc = GLES20.glGetUniformLocation(this.program, "BowlToCylinder");
        this.bowlToCylinderNoLoc = GLES20.glGetUniformLocation(this.program, "BowlToCylinder_NO");
        // The log prints the uniform location held in showModeLoc, not a ShowMode value.
        Logcat.d(" ShowMode: " + this.showModeLoc + " VIEW_TYPE:" + this.viewType + " screen_num:" + this.screenNum + "modey:" + this.modeyLoc);
        return 0L;
    }

    /**
     * In layoutMode 1, modes 0, 1 and 2 set preset lager and offsetY values. Mode 0 also sets
     * angleX, and mode 2 also spins and wraps the first per-screen angle. Any other mode only logs
     * the current view state. angleZ spins while autoRotate is set, whatever the mode.
     */
    public final void updateMultiScreenView(int paramInt) {
        GLES20.glEnable(2929);
        // autoRotate is read once so both spin updates in this call agree.
        boolean rotating = this.autoRotate;
        if (rotating) {
            this.angleZ -= this.speed * 0.1F;
        }
        if (paramInt == 0) {
            if (this.layoutMode == 1) {
                this.angleX = -33.85F;
                this.offsetY = -0.25F;
                this.lager = 0.305F;
            }
            throw null;
        }
        if (paramInt == 1) {
            if (this.layoutMode == 1) {
                this.lager = 0.59F;
                this.offsetY = -0.09F;
            }
            throw null;
        }

        if ((paramInt == 2) && (paramInt > 0)) {
            if (rotating) {
                this.angleZs[0] -= this.speed * 0.1F;
            }

            if (this.layoutMode == 1) {
                this.lager = -0.36F;
                this.offsetY = -0.18F;
            }
            if ((this.angleZs[0] >= 360.0F) || (this.angleZs[0] <= -360.0F)) {
                this.angleZs[0] = 0.0F;
            }
            throw null;
        }

        Logcat.d(" screen_no:" + paramInt + " angleX:" + this.angleX + " lager:" + this.lager + " offsetY:" + this.offsetY + " angleZ:" + this.angleZ + "angleZ_Four" + this.angleZs[0] + ":::" + this.angleZs[1] + "he:" + this.viewHeight + "wi:" + this.viewWidth);
    }

    /**
     * Detaches both shaders before deleting the program, then deletes each shader that exists.
     * Each handle is reset to 0, so a second call does nothing and createProgram can rebuild
     * afterwards. Returns 0.
     */
    public long releaseProgram() {
        if (this.program != 0) {
            GLES20.glDetachShader(this.program, this.fragmentShader);
            GLES20.glDetachShader(this.program, this.vertexShader);
            GLES20.glDeleteProgram(this.program);
            this.program = 0;
        }
        if (this.fragmentShader != 0) {
            GLES20.glDeleteShader(this.fragmentShader);
            this.fragmentShader = 0;
        }
        if (this.vertexShader != 0) {
            GLES20.glDeleteShader(this.vertexShader);
            this.vertexShader = 0;
        }
        return 0L;
    }

    /**
     * Uploads the three planes into texture units 0, 1 and 2 and points the samplers at those
     * units, then either draws the quad or hands off to dispatchView. The first buffer is the Y
     * plane of width by height bytes. The second and third are the chroma planes at half width and
     * half height, read by the shader as Utex and Vtex. Returns 0.
     */
    public int drawFrame(ByteBuffer paramByteBuffer1, ByteBuffer paramByteBuffer2, ByteBuffer paramByteBuffer3, int paramInt1, int paramInt2) {
        // 16640 is GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT. The clear color set on the next line
        // applies from the following clear onward; onSurfaceCreated already set the same black.
        GLES20.glClear(16640);
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        GLES20.glUseProgram(this.program);

        // Each buffer is rewound because glTexImage2D reads from the buffer's current position.
        // 33984 is GL_TEXTURE0, so the uploads go to units 0, 1 and 2 in turn.
        paramByteBuffer1.position(0);
        GLES20.glActiveTexture(33984);
        uploadTexture(this.textureIds[0], paramInt1, paramInt2, paramByteBuffer1);
        paramByteBuffer2.position(0);
        GLES20.glActiveTexture(33985);
        // For a 640x480 frame the chroma textures are 320x240, which is the 76800 bytes each
        // chroma plane holds.
        uploadTexture(this.textureIds[1], paramInt1 >> 1, paramInt2 >> 1, paramByteBuffer2);
        paramByteBuffer3.position(0);
        GLES20.glActiveTexture(33986);
        uploadTexture(this.textureIds[2], paramInt1 >> 1, paramInt2 >> 1, paramByteBuffer3);
        GLES20.glUniform1i(this.samplerLocs[0], 0);
        GLES20.glUniform1i(this.samplerLocs[1], 1);
        GLES20.glUniform1i(this.samplerLocs[2], 2);
        // The quad path sends 4 tightly packed GL_FLOAT (5126) values per vertex and draws 4
        // vertices as a GL_TRIANGLE_STRIP (5). The attribute arrays are disabled afterwards so
        // they do not stay enabled for later draws.
        if (this.viewType == 0) {
            this.positionBuffer.position(0);
            GLES20.glEnableVertexAttribArray(this.posAttrib);
            GLES20.glVertexAttribPointer(this.posAttrib, 4, 5126, false, 0, this.positionBuffer);
            this.texCoordBuffer.position(0);
            GLES20.glEnableVertexAttribArray(this.texAttrib);
            GLES20.glVertexAttribPointer(this.texAttrib, 4, 5126, false, 0, this.texCoordBuffer);
            GLES20.glDrawArrays(5, 0, 4);
            GLES20.glDisableVertexAttribArray(this.posAttrib);
            GLES20.glDisableVertexAttribArray(this.texAttrib);
        } else {
            dispatchView(this.displayType, this.screenNum);
        }
        return 0;
    }

    /**
     * Runs the update routine chosen by the first argument and passes it the second as the mode.
     * Afterwards angleZ is reset to 0 once its magnitude reaches 360, keeping it within (-360,
     * 360).
     */
    public final void dispatchView(int paramInt1, int paramInt2) {
        if (paramInt1 == 0) {
            updateMoveView(paramInt2);
        } else if (paramInt1 == 1) {
            updateMultiScreenView(paramInt2);
        } else if (paramInt1 == 2) {
            updateSwingView(paramInt2);
        } else if (paramInt1 == 3) {
            updateFadeView(paramInt2);
        } else if (paramInt1 == 4) {
            updateZoomView(paramInt2);
        }

        if ((this.angleZ >= 360.0F) || (this.angleZ <= -360.0F)) {
            this.angleZ = 0.0F;
        }
    }

    /**
     * Binds the texture to whichever unit the caller made active, so glActiveTexture must come
     * first.
     */
    public int uploadTexture(int paramInt1, int paramInt2, int paramInt3, Buffer paramBuffer) {
        GLES20.glBindTexture(3553, paramInt1);
        GLES20.glTexParameteri(3553, 10241, 9729);
        GLES20.glTexParameteri(3553, 10240, 9729);
        GLES20.glTexParameteri(3553, 10242, 33071);
        GLES20.glTexParameteri(3553, 10243, 33071);
        // Sets linear min and mag filtering with edge clamping, then respecifies the whole image
        // as single-channel unsigned bytes. Because the min filter is linear, no mipmaps are
        // needed. The buffer must supply width*height bytes from its position. 3553 is
        // GL_TEXTURE_2D, 9729 GL_LINEAR, 33071 GL_CLAMP_TO_EDGE, 6409 GL_LUMINANCE and 5121
        // GL_UNSIGNED_BYTE.
        GLES20.glTexImage2D(3553, 0, 6409, paramInt2, paramInt3, 0, 6409, 5121, paramBuffer);
        return 0;
    }

    /**
     * Copies VERTICES and TEX_COORDS into direct buffers in native byte order, which
     * GLES20.glVertexAttribPointer requires on Android. Each float takes 4 bytes, so 16 floats
     * need 64 bytes. position(0) is reset after put because put leaves the position at the end.
     * Returns 0.
     */
    public int initVertexBuffers() {
        this.texCoordBuffer = ByteBuffer.allocateDirect(this.TEX_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.texCoordBuffer.put(this.TEX_COORDS).position(0);
        this.positionBuffer = ByteBuffer.allocateDirect(this.VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.positionBuffer.put(this.VERTICES).position(0);
        return 0;
    }

    /**
     * Stores the mode only when viewType is 1; for any other viewType the call is ignored.
     * updateSwingView reads selectedMode to pick its swing limits.
     */
    public void setSelectedMode(int paramInt) {
        if (this.viewType == 1) {
            this.selectedMode = paramInt;
        }
    }

    /**
     * Mode 4 applies a preset pose with lager 16 and advances the first per-screen spin angle.
     * Modes other than 0, 1 and 4 only log the view state. Modes 0 and 1 mirror updateMoveView,
     * except that auto-rotation turns angleZ only when spinDirection is not 1, and the ±60 angleY
     * clamp applies whatever scaleFactor is.
     */
    public final void updateZoomView(int paramInt) {
        if ((paramInt != 0) && (paramInt != 1)) {
            if ((paramInt == 4) && (paramInt > 0)) {
                if (this.autoRotate) {
                    this.angleZs[0] -= this.speed * 0.1F;
                }
                if (this.layoutMode == 1) {
                    this.offsetY = 0.31F;
                    this.angleX = -55.0F;
                    this.angleY = 0.0F;
                    this.lager = 16.0F;
                }
                if ((this.angleZs[0] >= 360.0F) || (this.angleZs[0] <= -360.0F)) {
                    this.angleZs[0] = 0.0F;
                }
                throw null;
            }
            Logcat.d(" screen_no:" + paramInt + " angleX:" + this.angleX + " lager:" + this.lager + " offsetY:" + this.offsetY + " percent:" + this.percent + " angleZ:"
                    + this.angleZs[0] + ":" + this.angleZs[1] + ":" + this.angleZs[2] + ":" + this.angleZs[3] + "angleY :" + this.angleY + "wi" + this.viewWidth
                    + "he" + this.viewHeight);
            return;
        }

        if (this.autoRotate) {
            if (this.spinDirection != 1) {
                this.angleZ -= this.speed * 0.1F;
            }
        }
        if (paramInt == 1) {
            // The mode 1 easing matches updateMoveView, including the fixed steps of 4 for lager
            // between 6 and 26.
            Logcat.d("1111111111111angleX:" + this.angleX + "lager:" + this.lager + "TargetLager" + this.targetLager + " angleZ:" + this.angleZ + "TargetAngleX" + this.targetAngleX + "MoveOffsetXStep" + this.moveOffsetStep + "bToMoveThePoint" + this.moving);
            if (this.moving) {

                if (this.targetAngleX != this.angleX) {
                    if (this.angleX - this.targetAngleX > 0.0F) {
                        this.angleX -= this.moveOffsetStep;

                        if (this.angleX - this.targetAngleX <= 0.0F) {
                            this.angleX = this.targetAngleX;
                        }

                    } else {

                        this.angleX += this.moveOffsetStep;


                        if (this.angleX - this.targetAngleX >= 0.0F) {
                            this.angleX = this.targetAngleX;
                        }
                    }
                }


                if (this.targetLager != this.lager) {
                    if (this.lager - this.targetLager > 0.0F) {
                        if ((this.lager > 6.0F) && (this.lager < 26.0F)) {
                            this.lager -= 4.0F;
                        } else {
                            this.lager -= this.lagerStep;
                        }
                        if (this.lager - this.targetLager <= 0.0F) {
                            this.lager = this.targetLager;
                        }

                    } else {

                        if ((this.lager > 6.0F) && (this.lager < 26.0F)) {
                            this.lager += 4.0F;
                        } else {
                            this.lager += this.lagerStep;
                        }
                        if (this.lager - this.targetLager >= 0.0F) {
                            this.lager = this.targetLager;
                        }
                    }
                }

                if ((this.targetAngleX == this.angleX) && (this.targetLager == this.lager)) {
                    this.moving = false;
                }
            }
        }


        if (this.layoutMode == 1) {
            if (paramInt == 0) {
                this.angleX = -61.0F;
                this.offsetY = 0.45F;
                this.lager = 0.0F;
                this.angleY = 0.0F;
            }
            if (this.lager <= 0.0F) {
                this.lager = 0.0F;
            }
            if (this.scaleFactor == 1.0F) {
                if (this.lager >= 26.7F) {
                    this.lager = 26.7F;
                }

            } else if (this.lager >= 16.7F) {
                this.lager = 16.7F;
            }


            // Unlike updateMoveView, reaching lager 0 in mode 1 also zeroes offsetY, returning the
            // whole pose to its origin.
            if ((paramInt == 1) && (this.lager == 0.0F)) {
                this.angleY = 0.0F;
                this.angleX = 0.0F;
                this.lager = 0.0F;
                this.offsetY = 0.0F;
            }


            if ((paramInt == 1) && (this.lager > 0.0F)) {
                if (this.scaleFactor >= 1.0F) {
                    if (this.angleX > 60.0F) {
                        this.angleX = 60.0F;
                    } else if (this.angleX < -60.0F) {
                        this.angleX = -60.0F;
                    }
                } else if (this.angleX > 56.0F) {
                    this.angleX = 56.0F;
                } else if (this.angleX < -76.0F) {
                    this.angleX = -76.0F;
                }

                if (this.angleY > 60.0F) {
                    this.angleY = 60.0F;
                } else if (this.angleY < -60.0F) {
                    this.angleY = -60.0F;
                }

            }

        }

        throw null;
    }

    /**
     * Runs once per frame in swing mode. It eases percent toward offsetY, and in certain states
     * eases lager toward targetLager. While autoRotate is set, it swings angleY between limits
     * with a timed pause at each end. In selected modes 2 and 4 with scaleFactor below 1, it also
     * runs a centering sequence driven by stateCode.
     */
    public final void updateSwingView(int paramInt) {
        // f1 keeps angleY from before this call; the auto-rotate step below is computed from it.
        float f1 = this.angleY;
        float f3;
        // percent moves 0.03 per call toward offsetY and is clamped onto it. From 0 toward 0.1 it
        // goes 0.03, 0.06, 0.09, 0.1.
        if (this.percent != this.offsetY) {
            f3 = this.percent;
            if (f3 < this.offsetY) {
                this.percent += 0.03F;
                if (this.percent > this.offsetY) {
                    this.percent = this.offsetY;
                }

            } else {

                this.percent -= 0.03F;


                if (this.percent < this.offsetY) {
                    this.percent = this.offsetY;
                }

            }

        }


        // lager eases only in mode 0, or in mode 1 when stateCode is 1 or -2. It rises by 0.09,
        // falls by 2 while above 5 and by 0.09 below that. Reaching a target of 0 sets stateCode
        // back to 0.
        if ((paramInt == 0) || ((paramInt == 1) && (this.stateCode == 1)) || ((paramInt == 1) && (this.stateCode == -2))) {
            if ((this.moving) &&
                    (this.lager != this.targetLager)) {
                if (this.lager < this.targetLager) {
                    this.lager += 0.09F;
                    if (this.lager > this.targetLager) {
                        this.lager = this.targetLager;
                    }

                } else {

                    if (this.lager > 5.0F) {
                        this.lager -= 2.0F;
                    } else {


                        this.lager -= 0.09F;
                    }
                    if (this.lager < this.targetLager) {
                        this.lager = this.targetLager;
                    }

                }

                if (this.lager == this.targetLager) {
                    this.moving = false;
                    if (this.lager == 0.0F) {
                        this.stateCode = 0;
                    }

                }

            }

        }


        if (this.autoRotate) {
            float f2;
            // With speed 3 and moveDirection -1, angleY grows 0.3 per call. The limit is ±24 in
            // selected modes 2 and 4, which also pin lager at 2, and ±35 otherwise.
            this.angleY = (f1 - this.speed * this.moveDirection * 0.1F);
            if ((this.selectedMode == 2) || (this.selectedMode == 4)) {
                f2 = 24.0F;
                this.lager = 2.0F;
            } else {

                f2 = 35.0F;
            }
            // At the upper limit a pause timer starts. angleY keeps stepping during the pause, and
            // only after pauseDelay ms does moveDirection flip to 1. pauseStartTime then returns
            // to 0 so the lower limit can start its own pause.
            if ((this.angleY >= f2) && (!this.rotatingForward)) {
                Date localDate2 = new Date();
                if (this.pauseStartTime.longValue() == 0L) {
                    this.pauseStartTime = Long.valueOf(localDate2.getTime());
                }
                if (localDate2.getTime() - this.pauseStartTime.longValue() > this.pauseDelay) {
                    this.pauseStartTime = Long.valueOf(0L);
                    this.moveDirection = 1;
                    this.rotatingForward = true;
                    this.rotatingBack = false;
                }
            }


            if ((this.selectedMode == 2) || (this.selectedMode == 4)) {
                f2 = -24.0F;
                this.lager = 2.0F;
            } else {

                f2 = -35.0F;
            }
            // The lower limit mirrors the upper one and sets moveDirection back to -1.
            if ((this.angleY <= f2) && (!this.rotatingBack)) {
                Date localDate1 = new Date();
                if (this.pauseStartTime.longValue() == 0L) {
                    this.pauseStartTime = Long.valueOf(localDate1.getTime());
                }
                if (localDate1.getTime() - this.pauseStartTime.longValue() > this.pauseDelay) {
                    this.pauseStartTime = Long.valueOf(0L);
                    this.moveDirection = -1;
                    this.rotatingBack = true;
                    this.rotatingForward = false;
                }

            }

        }


        // The centering sequence steps angleY by speed*0.3 per call (0.9 at speed 3) and acts when
        // angleY crosses yCenter in a direction not yet recorded. Math.floor or Math.ceil then
        // snaps angleY. It equals yCenter only if yCenter is a whole number and angleY is less
        // than 1 past it; for example, yCenter 0 and angleY 0.7 floors to 0.
        if (((this.selectedMode == 2) || (this.selectedMode == 4)) && (this.scaleFactor < 1.0F) && ((this.selectedMode == 2) || (this.selectedMode == 4))) {
            if ((this.stateCode == 1) && (this.lager == this.targetLager)) {
                float f4 = this.angleY - this.speed * this.moveDirection * 0.3F;
                this.angleY = f4;
                if ((f4 >= this.yCenter) && (!this.rotatingForward)) {
                    this.rotatingForward = true;
                    this.rotatingBack = false;
                    this.moveDirection = 1;
                    this.angleY = (float) Math.floor(f4);
                    if (this.angleY == this.yCenter) {
                        // Step angleX towards its center target only while it is on the wrong side
                        if (this.angleX < this.targetAngleXCenter) {
                            this.angleX = (float) (this.angleX + this.speed * 0.1D * 3.0D);
                            if (this.angleX >= this.targetAngleXCenter) {
                                // Reaching targetAngleXCenter sets stateCode to -2, which lets the
                                // lager easing above run in mode 1 on later calls.
                                this.stateCode = -2;
                            }
                        }
                        if (this.angleX > this.targetAngleXCenter) {
                            this.angleX = this.angleX - this.speed * 0.1F * 3.0F;
                            if (this.angleX <= this.targetAngleXCenter) {
                                this.stateCode = -2;
                            }
                        }

                    }

                }

                // The opposite crossing is checked in the same call, using the angleY that may
                // already have been snapped above.
                float f5 = this.angleY;
                if ((f5 <= this.yCenter) && (!this.rotatingBack)) {
                    this.rotatingBack = true;
                    this.rotatingForward = false;
                    this.moveDirection = -1;
                    this.angleY = (float) Math.ceil(f5);
                    if (this.angleY == this.yCenter) {
                        if (this.angleX < this.targetAngleXCenter) {
                            this.angleX = (float) (this.angleX + this.speed * 0.1D * 3.0D);
                            if (this.angleX >= this.targetAngleXCenter) {
                                this.stateCode = -2;
                            }
                        }
                        if (this.angleX > this.targetAngleXCenter) {
                            this.angleX = this.angleX - this.speed * 0.1F * 3.0F;
                            if (this.angleX <= this.targetAngleXCenter) {
                                this.stateCode = -2;
                            }
                        }

                    }

                }

            } else if (this.stateCode == 2) {
                // In stateCode 2, a crossing that snaps onto yCenter sets angleY to 0 and
                // stateCode to -2, with no angleX step.
                float f2 = this.angleY - this.speed * this.moveDirection * 0.3F;
                this.angleY = f2;
                if ((f2 >= this.yCenter) && (!this.rotatingForward)) {
                    this.rotatingForward = true;
                    this.rotatingBack = false;
                    this.moveDirection = 1;
                    this.angleY = (float) Math.floor(f2);
                    if (this.angleY == this.yCenter) {
                        this.angleY = 0.0F;
                        this.stateCode = -2;
                    }

                }

                float f6 = this.angleY;
                if ((f6 <= this.yCenter) && (!this.rotatingBack)) {
                    this.rotatingBack = true;
                    this.rotatingForward = false;
                    this.moveDirection = -1;
                    this.angleY = (float) Math.ceil(f6);
                    if (this.angleY == this.yCenter) {
                        this.angleY = 0.0F;
                        this.stateCode = -2;
                    }

                }

            }


            // Without auto-rotation, lager is forced to 0 in these modes whenever it is nonzero.
            if ((!this.autoRotate) && (this.lager != 0.0F)) {
                this.lager = 0.0F;
            }

        }

        throw null;
    }

    /**
     * Copies one I420 frame into the plane buffers and returns 1. When width or height is 0 it
     * returns 0 without touching anything. The array must hold at least width*height*3/2 bytes,
     * for example 460800 for 640x480; otherwise ByteBuffer.put throws IndexOutOfBoundsException.
     */
    public int feedYuvFrame(byte[] paramArrayOfByte, int paramInt1, int paramInt2) {
        synchronized (this) {
            if ((paramInt1 == 0) || (paramInt2 == 0)) {
                return 0;
            }

            // A size change replaces all three planes with heap buffers: width*height bytes for Y
            // and a quarter of that for each chroma plane. This includes the first frame and any
            // frame after the surface callbacks reset frameWidth to 0.
            if ((paramInt1 != this.frameWidth) || (paramInt2 != this.frameHeight)) {
                this.frameWidth = paramInt1;
                this.frameHeight = paramInt2;
                this.yPlane = ByteBuffer.allocate(this.frameWidth * this.frameHeight);
                this.vPlane = ByteBuffer.allocate(this.frameWidth * this.frameHeight / 4);
                this.uPlane = ByteBuffer.allocate(this.frameWidth * this.frameHeight / 4);
                if (this.viewType != 0) {
                    throw null;
                }
            }

            // I420 layout: full-size Y plane, then quarter-size U, then quarter-size V
            if (this.yPlane != null) {
                // Each plane is rewound before the copy and again after it, so drawFrame reads the
                // data from position 0.
                this.yPlane.position(0);
                this.yPlane.put(paramArrayOfByte, 0, this.frameWidth * this.frameHeight);
                this.yPlane.position(0);
            }
            if (this.vPlane != null) {
                this.vPlane.position(0);
                // The bytes at offset w*h*5/4 are stored in vPlane, which drawFrame uploads as
                // Vtex and uses for red. The bytes at offset w*h go to uPlane, which is uploaded
                // as Utex. Swapping these arguments swaps the chroma channels.
                this.vPlane.put(paramArrayOfByte, this.frameWidth * this.frameHeight * 5 / 4, this.frameWidth * this.frameHeight / 4);
                this.vPlane.position(0);
            }
            if (this.uPlane != null) {
                this.uPlane.position(0);
                // For 640x480, U is read from offset 307200 and V from offset 384000, 76800 bytes
                // each.
                this.uPlane.put(paramArrayOfByte, this.frameWidth * this.frameHeight, this.frameWidth * this.frameHeight / 4);
                this.uPlane.position(0);
            }
            // Clearing frameBusy tells onDrawFrame that a fresh frame is ready.
            this.frameBusy = false;
            return 1;
        }
    }

    /**
     * Draws the latest frame on the GL thread. The color clear comes first, so the early returns
     * still leave a cleared screen. Everything after it runs under the same monitor as
     * feedYuvFrame, so the planes cannot change mid-upload.
     */
    @Override
    public void onDrawFrame(GL10 paramGL10) {
        GLES20.glClear(16384);
        synchronized (this) {
            if ((this.frameWidth == 0) || (this.frameHeight == 0)) {
                return;
            }

            if ((this.yPlane == null) || (this.vPlane == null) || (this.uPlane == null)) {
                return;
            }
            // When no new frame has arrived, the thread sleeps 1 ms if showModeLoc equals 1 and 10
            // ms otherwise, then redraws the same planes. The sleep holds the monitor, so
            // feedYuvFrame waits until it ends.
            if (this.frameBusy) {
                try {
                    if (this.showModeLoc == 1) {
                        Thread.sleep(1L);
                    } else {

                        Thread.sleep(10L);
                    }

                } catch (InterruptedException localInterruptedException) {
                    localInterruptedException.printStackTrace();
                }
            }
            this.frameBusy = true;
            // The viewport is set on each frame from the stored surface size; updateFadeView may
            // replace it with a square one.
            paramGL10.glViewport(this.viewportX, this.viewportY, this.surfaceWidth, this.surfaceHeight);
            // uPlane is passed second and vPlane third, matching texture units 1 and 2 and the
            // samplers Utex and Vtex.
            drawFrame(this.yPlane, this.uPlane, this.vPlane, this.frameWidth, this.frameHeight);

            return;
        }

    }

    /**
     * Records the new surface size and resets frameWidth so the next frame reallocates the planes;
     * until then onDrawFrame draws nothing.
     */
    @Override
    public void onSurfaceChanged(GL10 paramGL10, int paramInt1, int paramInt2) {
        Logcat.d("onSurfaceChanged    paramInt1:" + paramInt1 + " paramInt2:" + paramInt2);
        this.frameWidth = 0;
        this.surfaceWidth = paramInt1;
        this.surfaceHeight = paramInt2;
        paramGL10.glViewport(this.viewportX, this.viewportY, paramInt1, paramInt2);
    }

    /**
     * Runs whenever a GL context is created, including after it is recreated, when earlier texture
     * and program handles no longer apply. It creates the three textures, then builds the program
     * and the vertex buffers in that order. GLSurfaceView calls this before the first onDrawFrame.
     */
    @Override
    public void onSurfaceCreated(GL10 paramGL10, EGLConfig paramEGLConfig) {
        Logcat.d("onSurfaceCreated");
        this.frameWidth = 0;
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        GLES20.glGenTextures(3, this.textureIds, 0);
        createProgram();
        initVertexBuffers();
    }
}
