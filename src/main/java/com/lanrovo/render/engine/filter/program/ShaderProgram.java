/*
 * Passes vertex and fragment shader source unchanged to the Program base constructor.
 */
package com.lanrovo.render.engine.filter.program;

import com.cydelor.mediabridgelib.gles.Program;

public class ShaderProgram extends Program {

    public ShaderProgram(String vertext, String fragment){
        super(vertext, fragment);
    }

}
