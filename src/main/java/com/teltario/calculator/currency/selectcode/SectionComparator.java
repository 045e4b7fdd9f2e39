/*
 * Orders sections by ascending order, the content index each header precedes, so that setSections
 * can number header positions in sequence.
 */
package com.teltario.calculator.currency.selectcode;

import java.util.Comparator;

class SectionComparator implements Comparator<SectionedAdapter.Section>{
    @Override
    public int compare(SectionedAdapter.Section lhs, SectionedAdapter.Section rhs) {
        int result;
        if(lhs.order==rhs.order)  {
            result=0;
        }
        else if(lhs.order<rhs.order) {
            result = -1;
        }
        else{
            result=1;
        }
        return result;
    }

    SectionComparator(SectionedAdapter sectionedAdapter){

    }
}
