/*
 * Re-roots the etymony tree on the chosen node and rebuilds it from scratch. It removes the drawn
 * views and the root's neighbour lists, fills the root from the dictionary index for type 4 or
 * from the etyma settings for types below 4, then runs the activity's load, count, depth, layout
 * and draw passes on that root.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;

import com.rentebex.dict.data.DictIndex;
import com.rentebex.dict.model.EtymaEntry;

class EtymonyTreeSelectListener implements DialogInterface.OnClickListener {
    final EtymonyTreeActivity activity;
    private final int type;
    private final int wordId;

    EtymonyTreeSelectListener(EtymonyTreeActivity activity, int type, int wordId) {
        this.activity = activity;
        this.type = type;
        this.wordId = wordId;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // Children are removed from the last index down so each removal never shifts the indexes
        // still to be visited.
        for (int i = this.activity.treeLayout.getChildCount() - 1; i >= 0; i--) {
            this.activity.treeLayout.removeViewAt(i);
        }
        // Both neighbour lists are dropped so the load passes that follow build them for the new
        // root.
        this.activity.rootNode.nextWords = null;
        this.activity.rootNode.preWords = null;
        if (this.type == 4) {
            DictIndex dictSearch = this.activity.application.getDictSearch();
            this.activity.rootNode.word = new String(dictSearch.getWordBytes(this.wordId));
            this.activity.rootNode.id = this.wordId;
            this.activity.rootNode.typeId = 4;
        } else if (this.type < 4) {
            System.out.println(this.wordId + "+++++++++++++++++++");
            EtymaEntry etyma = this.activity.application.getAppSettings().getEtyma(this.wordId - 1);
            this.activity.rootNode.id = this.wordId;
            this.activity.rootNode.typeId = etyma.getType();
            this.activity.rootNode.word = new String(etyma.getWord());
        }
        // Depth bounds go back to 0 before the depth passes run.
        this.activity.minDeep = 0;
        this.activity.maxDeep = 0;
        // The passes run in a fixed order: load both directions, count leaves, set depths, lay
        // out, then draw both sides, with the root drawn last.
        this.activity.loadNextWords(this.activity.rootNode);
        this.activity.loadPreWords(this.activity.rootNode);
        this.activity.countPreLeaves(this.activity.rootNode);
        this.activity.countNextLeaves(this.activity.rootNode);
        this.activity.setPreDeep(this.activity.rootNode);
        this.activity.setNextDeep(this.activity.rootNode);
        this.activity.layoutPreWords(this.activity.rootNode);
        this.activity.layoutNextWords(this.activity.rootNode);
        this.activity.drawPreWords(this.activity.rootNode);
        this.activity.drawNextWords(this.activity.rootNode);
        this.activity.drawRoot(this.activity.rootNode);
    }
}
