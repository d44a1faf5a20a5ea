// Stand-in for Forge's InputEvent: a mouse button in the world.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    public static class MouseButton extends InputEvent {
        private final int button;
        private final int action;

        /**
         * Key modifiers are not carried, unlike Forge's event.
         */
        public MouseButton(int button, int action) {
            this.button = button;
            this.action = action;
        }

        public int getButton() {
            return button;
        }

        public int getAction() {
            return action;
        }

        @Cancelable
        public static class Pre extends MouseButton {
            public Pre(int button, int action) {
                super(button, action);
            }
        }
    }
}
