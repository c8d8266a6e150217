/*
 * Alternates the owner's "pass" uniform: pass 0 sends 1, pass 1 sends 0, pass 2 sends 1 again.
 */
package com.lanrovo.render.engine.filter.program;

final class PassToggleCallback implements MultiPassProgram.PassCallback {
    final MultiPassProgram owner;

    PassToggleCallback(MultiPassProgram owner) {
        this.owner = owner;
    }

    @Override
    public void onPass(int pass){
        owner.setUniform1i("pass", (pass+1)%2);
    }
}
