/*
 * Each constant decides whether a given damage source should be ignored. ALL accepts every source
 * and NULL accepts none. EXPLOSION and FIRE each match one damage-type tag plus three specific
 * damage types.
 */
package com.core.dream_sakura.enums;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;

public enum DamageType {
    ALL{
        @Override
        public boolean shouldImmune(DamageSource damageSource) {
            return true;
        }
    },
    EXPLOSION{
        @Override
        public boolean shouldImmune(DamageSource damageSource) {
            // A source matches if it carries the tag or is any one of the three listed types. The
            // checks short-circuit left to right.
            return damageSource.m_269533_(DamageTypeTags.f_268415_)
                    || damageSource.m_276093_(DamageTypes.f_268565_)
                    || damageSource.m_276093_(DamageTypes.f_268448_)
                    || damageSource.m_276093_(DamageTypes.f_268684_);
        }
    },
    FIRE{
        @Override
        public boolean shouldImmune(DamageSource damageSource) {
            return damageSource.m_269533_(DamageTypeTags.f_268745_)
                    || damageSource.m_276093_(DamageTypes.f_268631_)
                    || damageSource.m_276093_(DamageTypes.f_268468_)
                    || damageSource.m_276093_(DamageTypes.f_268546_);
        }
    },
    NULL{
        @Override
        public boolean shouldImmune(DamageSource damageSource) {
            return false;
        }
    };

    public abstract boolean shouldImmune(DamageSource damageSource);
}
